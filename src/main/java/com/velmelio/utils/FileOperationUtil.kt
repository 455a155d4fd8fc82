/*
 * Creates, writes, reads and deletes files and folders under the app's external files directory,
 * and names new camera capture files in the shared DCIM area. initialize must run before logFolder
 * or tempFolder is read, because rootFolder dereferences the stored Context and its external files
 * directory with !! and throws if either is null. Paths flow through createMkdirs; createMkdir
 * builds on it to make sure a file exists, and writeData2File then opens that file.
 */
package com.velmelio.utils

import android.content.Context
import android.os.Environment
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * @description:文件操作
 */
object FileOperationUtil {
    /**
     * Stays null until initialize is called and is kept for the life of the process.
     */
    private var mContext: Context? = null
    private val rootFolder: File
        get() = mContext!!.getExternalFilesDir(null)!!

    fun initialize(context: Context) {
        mContext = context
    }

    /**
     * Recomputed on every read, creating "<root>/logs" when it is absent.
     */
    val logFolder: String
        get() = createMkdirs("$rootFolder/logs").path

    /**
     * The result of mkdirs is not checked, so a File comes back even if creation failed; an
     * existing path is returned untouched.
     */
    fun createMkdirs(path: String): File {
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    @Throws(IOException::class)
    fun createMkdir(path: String, name: String): File {
        val mkDir = createMkdirs(path)
        // The leading slash is joined under mkDir, so name "a.txt" gives "<path>/a.txt".
        val file = File(mkDir.absolutePath, "/$name")
        if (!file.exists()) {
            // The file is created only when absent, so existing content survives until
            // writeData2File chooses to truncate or append.
            file.createNewFile()
        }
        return file
    }

    fun fileExistsByPath(path: String): Boolean {
        val file = File(path)
        return file.exists()
    }

    @Throws(IOException::class)
    fun writeData2File(
        folder: String, fileName: String, content: String,
        isAppend: Boolean = false,
    ) {
        val file = createMkdir(folder, fileName)
        // isAppend false truncates the file; true adds to its end. Each call writes CRLF after the
        // content, so repeated appends give one record per line.
        val fw = FileWriter(file, isAppend)
        fw.append(content)
        fw.append("\r\n")
        fw.flush()
        fw.close()
    }

    @Throws(IOException::class)
    fun readDataByFile(path: String, fileName: String): List<String> {
        val list: MutableList<String> = ArrayList()
        val file = File(path, fileName)
        if (!fileExistsByPath(file.path)) {
            // A missing file yields an empty list rather than an exception.
            return list
        }
        var read: InputStreamReader? = null
        read = InputStreamReader(FileInputStream(file))
        val bufferedReader = BufferedReader(read)
        var lineTxt: String? = null
        while (bufferedReader.readLine().also<String?> { lineTxt = it } != null) {
            // readLine strips the CRLF written by writeData2File; only exactly empty lines are
            // dropped, while lines of spaces are kept.
            if (lineTxt != "") list.add(lineTxt!!)
        }
        bufferedReader.close()
        read.close()
        return list
    }

    /**
     * Deletes depth-first so each folder is empty by the time its own delete runs; null, missing
     * or non-directory input does nothing.
     */
    fun deleteDirWithFile(dir: File?) {
        if (dir == null || !dir.exists() || !dir.isDirectory) return
        for (file in dir.listFiles()!!) {
            if (file.isFile) file.delete() else if (file.isDirectory) deleteDirWithFile(file)
        }
        dir.delete()
    }

    val tempFolder: File
        get() {
            val tempFolder = File("$rootFolder/temp")
            return createMkdirs(tempFolder.path)
        }

    fun deleteFile(path: String) {
        if (!fileExists(path)) return
        deleteDirWithFile(File(path))
    }

    fun fileExists(path: String): Boolean {
        val file = File(path)
        return file.exists()
    }

    /**
     * Only builds a File object and never creates it on disk. The name is the prefix, a
     * yyyyMMdd_HHmmss timestamp and the suffix, so two calls within the same second get the same
     * name.
     */
    fun createCameraFile(video: Boolean): File {
        var storageDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
            "Camera"
        )
        if (!storageDir.exists() || !storageDir.isDirectory) {
            if (!storageDir.mkdirs()) {
                // Falls back to the external storage root when DCIM/Camera cannot be created.
                storageDir = Environment.getExternalStorageDirectory()
            }
        }
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val prefix = if (video) "VID_" else "IMG_"
        val suffix = if (video) ".mp4" else ".jpg"
        return File(storageDir, "$prefix$timeStamp$suffix")
    }


}
