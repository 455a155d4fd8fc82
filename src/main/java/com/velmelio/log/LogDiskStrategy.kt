/*
 * Posts each entry's text to its handler, using the level as the message code and dropping the
 * tag.
 */
package com.velmelio.log

import android.os.Handler
import com.orhanobut.logger.DiskLogStrategy

class LogDiskStrategy(private val handler: Handler) : DiskLogStrategy(handler) {


    override fun log(level: Int, tag: String?, message: String) {
        handler.sendMessage(handler.obtainMessage(level, message))
    }
}
