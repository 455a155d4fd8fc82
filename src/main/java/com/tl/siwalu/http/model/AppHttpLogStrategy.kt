/*
 * Sends all HTTP library log output to Logs.i. JSON is pretty-printed and split into chunks,
 * key-value pairs are written as "key = value", and a throwable logs only its message. A stack
 * trace is reduced to its first caller outside com.hjq.http.
 */
package com.tl.siwalu.http.model

import android.text.TextUtils
import com.hjq.http.EasyUtils
import com.hjq.http.config.IHttpLogStrategy
import com.velmelio.log.Logs

class AppHttpLogStrategy: IHttpLogStrategy {
    /**
     * Removes "<br>" and newline characters so each entry stays on one line; a null log is written
     * as the text "null".
     */
    override fun printLog(tag: String?, log: String?) =
        Logs.i(log?.replace("<br>", "")?.replace("\n", "") ?: "null")

    override fun printJson(tag: String?, json: String?) {
        var json: String? = json
        json = EasyUtils.formatJson(json)
        if (TextUtils.isEmpty(json)) {
            return
        }
        var message = " \n$json"
        val logThreshold = 3072
        var stringLength = message.length
        // Long output is split into chunks of at most logThreshold characters
        return if (stringLength <= logThreshold) {
            printLog(tag, message)
        } else {
            // Each pass logs the first logThreshold characters and removes that text from message.
            // The loop ends once at most logThreshold characters remain, and that remainder is
            // logged last.
            while (stringLength > logThreshold) {
                val leftString = message.substring(0, logThreshold)
                message = message.substring(logThreshold)
                stringLength = message.length
                printLog(tag, leftString)
            }
            printLog(tag, message)
        }
    }

    override fun printKeyValue(tag: String?, key: String, value: String) =
        printLog(tag, "$key = $value")

    override fun printThrowable(tag: String?, throwable: Throwable) = Logs.i(throwable.message)

    override fun printStackTrace(tag: String?, stackTrace: Array<out StackTraceElement>) {
        var lineNumber: Int
        var className: String
        for (element in stackTrace) {
            lineNumber = element.lineNumber
            className = element.className
            // Skips frames with no known line number and frames from the library itself, then logs
            // only the first match as file:line.
            if (lineNumber > 0 && !className.startsWith("com.hjq.http")) {
                printLog(tag, "RequestCode = (${element.fileName}:${lineNumber}) ")
                return
            }
        }
    }
}
