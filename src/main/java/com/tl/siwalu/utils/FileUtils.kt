/*
 * File helpers: turn a content or file Uri into a readable File (content is copied into the app's
 * cache) and make a new file for a camera recording.
 */
package com.tl.siwalu.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.OpenableColumns
import com.blankj.utilcode.util.Utils
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtils {

    /**
     * A file Uri gives its own file. A content Uri is copied into cacheDir/uri_files under its
     * display name (or a time-stamped name), which works under scoped storage. Null when the Uri
     * cannot be read.
     */
    @JvmStatic
    fun uriToFileApiQ(uri: Uri, context: Context): File? {
        if (uri.scheme == ContentResolver.SCHEME_FILE || uri.scheme == null) {
            return uri.path?.let { File(it) }
        }
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null
        val resolver = context.contentResolver
        var name: String? = null
        try {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) name = it.getString(0)
            }
        } catch (e: Exception) {
            // Some providers refuse the query; the time-stamped name below is used instead.
        }
        // Only the last path segment is kept, so a name cannot point outside the cache folder.
        val fileName = name?.substringAfterLast('/')?.takeIf { it.isNotBlank() }
            ?: "${System.currentTimeMillis()}"
        val dir = File(context.cacheDir, "uri_files").apply { mkdirs() }
        val file = File(dir, fileName)
        return try {
            val input = resolver.openInputStream(uri) ?: return null
            input.use { source -> FileOutputStream(file).use { source.copyTo(it) } }
            file
        } catch (e: Exception) {
            file.delete()
            null
        }
    }

    /**
     * A new, empty .mp4 file named after the current time: in the app's external DCIM folder for
     * camera recordings, otherwise in its external cache (the internal one if no external storage).
     */
    @JvmStatic
    fun createCameraFile(fromCamera: Boolean): File {
        val app = Utils.getApp()
        val dir = (if (fromCamera) app.getExternalFilesDir(Environment.DIRECTORY_DCIM) else app.externalCacheDir)
            ?: app.cacheDir
        dir.mkdirs()
        val time = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(Date())
        val file = File(dir, "VID_$time.mp4")
        file.createNewFile()
        return file
    }
}
