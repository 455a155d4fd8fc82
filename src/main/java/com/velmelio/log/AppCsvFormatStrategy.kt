/*
 * Formats log lines for the orhanobut Logger and hands them to a LogStrategy. The Builder fills in
 * defaults at build(): a Date, a SimpleDateFormat and, when no strategy is set, a DiskLogStrategy.
 * That default strategy's LogWriteHandler runs on a freshly started HandlerThread. Each log call
 * merges the per-call tag with the configured one, flattens platform line separators so one entry
 * stays on one CSV line, and passes the text on with a trailing separator.
 */
package com.velmelio.log

import android.os.Environment
import android.os.HandlerThread
import com.orhanobut.logger.DiskLogStrategy
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.LogStrategy
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * <p>
 * CSV格式化日志
 */
class AppCsvFormatStrategy(builder: Builder) : FormatStrategy {

    private val date: Date? = builder.date
    private val dateFormat: SimpleDateFormat? = builder.dateFormat
    private val logStrategy: LogStrategy? = builder.logStrategy
    private val tag: String = builder.tag

    private val NEW_LINE = System.getProperty("line.separator")
    private val NEW_LINE_REPLACEMENT = " <br> "

    /**
     * Called by the Logger adapter for each entry. It relies on build() having set date and
     * logStrategy, so instances should come from Builder.build().
     */
    override fun log(priority: Int, onceOnlyTag: String?, message: String) {
        var msg = message

        val tag = formatTag(onceOnlyTag ?: "")

        date!!.time = System.currentTimeMillis()

        // Message
        if (msg.contains(NEW_LINE)) {
            // a new line would break the CSV format, so we replace it here
            msg = msg.replace(NEW_LINE.toRegex(), NEW_LINE_REPLACEMENT)
        }
        val builder = StringBuilder()
        builder.append(msg).append(NEW_LINE)
        logStrategy!!.log(priority, tag, builder.toString())
    }

    /**
     * With the default tag, "Net" gives "PRETTY_LOGGER-Net", while an empty tag or "PRETTY_LOGGER"
     * itself gives just "PRETTY_LOGGER".
     */
    private fun formatTag(tag: String): String {
        if (tag.isNotEmpty() && this.tag != tag) {
            return "${this.tag}-$tag"
        }
        return this.tag
    }

    companion object {

        fun newBuilder(): Builder = Builder()

        @Suppress("NAME_SHADOWING", "MemberVisibilityCanBePrivate")
        class Builder {

            var date: Date? = null
            var dateFormat: SimpleDateFormat? = null
            var logStrategy: LogStrategy? = null
            // Default tag, which is also the prefix for every per-call tag.
            var tag = "PRETTY_LOGGER"

            fun date(value: Date?): Builder {
                date = value
                return this
            }

            fun dateFormat(value: SimpleDateFormat?): Builder {
                dateFormat = value
                return this
            }

            fun logStrategy(value: LogStrategy?): Builder {
                logStrategy = value
                return this
            }

            fun tag(tag: String): Builder {
                this.tag = tag
                return this
            }

            fun build(): AppCsvFormatStrategy {

                if (date == null) {
                    date = Date()
                }
                if (dateFormat == null) {
                    dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.UK)
                }
                if (logStrategy == null) {
                    // Only reached when no strategy was supplied. The thread is started before its
                    // looper is read, because a HandlerThread that has not been started returns no
                    // looper.
                    val diskPath = Environment.getExternalStorageDirectory().absolutePath + File.separatorChar + "logger"
                    //log folder
                    val handlerThread = HandlerThread("AndroidFileLogger.$diskPath")
                    handlerThread.start()
                    val handler = LogWriteHandler(handlerThread.looper, diskPath)
                    logStrategy = DiskLogStrategy(handler)
                }

                return AppCsvFormatStrategy(this)
            }
        }
    }
}
