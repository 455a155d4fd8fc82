/*
 * Appends each posted text to a dated CSV file on the handler's looper thread, so disk writes stay
 * off the caller's thread. Files live under folder/yyyy/MM/dd and roll over to a new numbered file
 * by size.
 */
package com.velmelio.log

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date

class LogWriteHandler(looper: Looper, private val folder: String) : Handler(looper) {
    private val SDF_FOLDER by lazy { SimpleDateFormat("yyyy/MM/dd") }
    private val SDF_FILE by lazy { SimpleDateFormat("yyyy-MM-dd") }
    /**
     * Size limit of 5 MiB, at which getLogFile starts the next numbered file.
     */
    private val MAX_FILE_SIZE = 5 * 1024 * 1024

    /**
     * Opens the writer in append mode for each message and closes it after the write, so no file
     * handle is held between entries.
     */
    override fun handleMessage(msg: Message) {
        val content: String = msg.obj as String
        var fileWriter: FileWriter? = null
        val logFile = getLogFile(folder)
        try {
            fileWriter = FileWriter(logFile, true)
            writeLog(fileWriter, content)
            fileWriter.flush()
            fileWriter.close()
        } catch (e: Exception) {
            Log.e("LogWriteHandler", "Failed to write log entry", e)
            try {
                fileWriter?.close()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Appends the content to the given writer.
     *
     * @param newLine
     * @param fileWriter an instance of FileWriter already initialised to the correct file
     */
    private fun writeLog(fileWriter: FileWriter, newLine: String?) {
        fileWriter.append(newLine)
    }

    /**
     * Scans day.csv, day-1.csv, day-2.csv and so on until a name is free. With day.csv and
     * day-1.csv present, lastFile is day-1.csv and newFile is day-2.csv. day-1.csv is reused while
     * it is under 5,242,880 bytes; otherwise day-2.csv is started.
     */
    private fun getLogFile(folderName: String?): File {
        val folderName = folderName + "/" + getFolderName()
        val fileName = getFileName()

        val folder = File(folderName)
        if (!folder.exists()) {
            //create folder
            folder.mkdirs()
        }

        var lastFile: File? = null
        var newFile = File(folder, String.format("%s.csv", fileName))
        var fileCount = 0
        while (newFile.exists()) {
            lastFile = newFile
            newFile = File(folder, String.format("%s-%s.csv", fileName, ++fileCount))
        }

        if (lastFile == null) {
            return newFile
        }
        if (lastFile.length() < MAX_FILE_SIZE) {
            return lastFile
        }
        return newFile
    }

    private fun getFolderName(): String {
        return SDF_FOLDER.format(Date())
    }

    private fun getFileName(): String {
        return SDF_FILE.format(Date())
    }

}
