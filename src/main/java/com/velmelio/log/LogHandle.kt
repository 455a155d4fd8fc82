/*
 * Sets up disk logging through the orhanobut Logger and forwards info and error lines to it once
 * init has been called. init starts a HandlerThread and wraps a LogWriteHandler in LogDiskStrategy
 * and AppCsvFormatStrategy. It then registers the result with Logger as a DiskLogAdapter.
 */
package com.velmelio.log

import android.os.HandlerThread
import com.velmelio.utils.FileOperationUtil
import com.orhanobut.logger.DiskLogAdapter
import com.orhanobut.logger.Logger

class LogHandle : ILog {
    private var isInit = false
    override fun init(path: String) {
        isInit = true
        // The path only names the thread; files are written to FileOperationUtil.logFolder.
        val handlerThread = HandlerThread(path)
        handlerThread.start()
        try {
            val cxHandle = LogWriteHandler(handlerThread.looper, FileOperationUtil.logFolder)
            val diskLogStrategy = LogDiskStrategy(cxHandle)
            val strategy = AppCsvFormatStrategy.newBuilder().
                    logStrategy(diskLogStrategy).
                    build()
            val adapter = DiskLogAdapter(strategy)
            Logger.addLogAdapter(adapter)

        } catch (e: Exception) {
            e.printStackTrace()
            handlerThread.quit()
        }
    }

    override fun i(content: String) {
        if (isInit) {
            Logger.i(content)
        }
    }

    override fun e(content: String) {
        if (isInit) {
            Logger.e(content)
        }
    }

    override fun isInit(): Boolean {
        return isInit
    }
}
