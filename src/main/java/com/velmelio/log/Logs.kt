/*
 * Entry point for app logging: initLogs optionally starts file logging through LogHandle and
 * always starts a background sweep of the log folder. i timestamps each line, echoes it to Logcat
 * and forwards it to LogHandle, which drops it unless init ran. The sweep walks the folder tree
 * and sorts everything by modification time. It then deletes files older than the cutoff and
 * directories that are empty.
 */
package com.velmelio.log

import android.util.Log
import com.velmelio.utils.FileOperationUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Comparator
import java.util.Date

object Logs {

    private const val LOG_SAVE_DAY = 3 //日志保留天数
    private val DATE_SDF = SimpleDateFormat("MM-dd HH:mm:ss:SSS")
    private val log: LogHandle by lazy { LogHandle() }

    fun initLogs(folder: String, enable: Boolean) {
        if (enable) {
            log.init(folder)
        }
        clearPastLogFiles()
    }

    fun i(content: String?) {
        // Null content is logged as an empty line after the timestamp.
        log.i(createLogContent(content ?: ""))
    }

    private fun createLogContent(content: String): String {
        Log.i("APP_LOGS", "${synchronized(DATE_SDF) { DATE_SDF.format(Date()) }}\t$content")
        return "${synchronized(DATE_SDF) { DATE_SDF.format(Date()) }}\t$content"
    }


    private fun clearPastLogFiles() {
        // Runs on a new thread so the recursive scan and the deletions do not block the caller.
        Thread {
            val date = getLastPastDate()
            val path = File(FileOperationUtil.logFolder).path
            val list = getFiles(path, arrayListOf())
            // The list is newest first, so walking the indices backwards visits the oldest entries
            // first, and removing the current item keeps the earlier indices valid.
            if (list.isNotEmpty()) {
                //Delete file
                list.indices.reversed().forEach { index ->
                    val file = list[index]
                    //Delete folders named with a single character or "00"
                    if (file.isDirectory && (file.name.length == 1 || file.name.contentEquals("00"))) {
                        FileOperationUtil.deleteDirWithFile(file)
                        return@forEach
                    }

                    if (file.isFile && file.lastModified() < date.time) {
                        //Delete expired files
                        file.delete()
                        list.remove(file)
                    } else if (file.isDirectory) {
                        val files = file.listFiles()
                        if (files.isEmpty()) {
                            FileOperationUtil.deleteDirWithFile(file)
                        }
                    }

                }
            }
        }.start()

    }

    /**
     * Calendar is lenient, so a negative day rolls back a month. On the 2nd of a month that
     * follows a 30-day month, DATE becomes -1 and resolves to the 29th of that previous month.
     */
    private fun getLastPastDate(): Date {
        val cal = Calendar.getInstance()
        cal.time = Date()
        //Get date three days ago
        cal.set(Calendar.DATE, cal.get(Calendar.DATE) - LOG_SAVE_DAY)
        return cal.time
    }

    private fun getFiles(filePath: String, list: ArrayList<File>): ArrayList<File> {
        val subFiles = File(filePath).listFiles()
        if (subFiles != null) {

            subFiles.forEach {
                list.add(it)

                if (it.isDirectory) {

                    getFiles(it.path, list)
                }
            }
        }

        if (list.isNotEmpty()) {
            // Returns 1 when p0 is older, so newer files sort first; a null entry compares as
            // equal.
            Collections.sort(list, object : Comparator<File> {
                override fun compare(p0: File?, p1: File?): Int {
                    if (p0 != null && p1 != null) {
                        return when {
                            p0.lastModified() < p1.lastModified() -> {
                                1
                            }
                            p0.lastModified() == p1.lastModified() -> {
                                0
                            }
                            else -> {
                                -1
                            }
                        }
                    }
                    return 0
                }
            })
        }
        return list
    }

}
