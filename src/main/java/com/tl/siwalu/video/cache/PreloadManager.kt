/*
 * Downloads upcoming videos of a swipe list ahead of time, one task per url. A task fetches the
 * video with OkHttp into cacheDir/video-preload; getPlayUrl hands out the local file once its
 * download has finished and the network url until then. While the list is being dragged the
 * tasks are paused; when it settles, the next few videos in the scroll direction go on.
 */
package com.tl.siwalu.video.cache

import android.content.Context
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class PreloadManager private constructor(context: Context) {

    companion object {
        /** Videos preloaded ahead of the one on screen once scrolling stops. */
        private const val PRELOAD_COUNT = 2

        /** Larger videos are not kept: they are streamed instead. */
        private const val MAX_FILE_BYTES = 30L * 1024 * 1024

        @Volatile
        private var instance: PreloadManager? = null

        @JvmStatic
        fun getInstance(context: Context): PreloadManager {
            return instance ?: synchronized(this) {
                instance ?: PreloadManager(context.applicationContext).also { instance = it }
            }
        }
    }

    private val cacheDir = File(context.cacheDir, "video-preload")
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
    private val executor: ExecutorService = Executors.newFixedThreadPool(2)
    private val tasks = ConcurrentHashMap<String, PreloadTask>()

    /** Registers [url] for the list item at [position] and starts fetching it. */
    fun addPreloadTask(url: String?, position: Int) {
        if (url.isNullOrEmpty() || !url.startsWith("http")) return
        val task = tasks.getOrPut(url) { PreloadTask(url) }
        task.position = position
        task.start()
    }

    /** Stops and forgets the task of [url]; a finished file stays in the cache. */
    fun removePreloadTask(url: String?) {
        if (url == null) return
        tasks.remove(url)?.cancel()
    }

    fun removeAllPreloadTask() {
        tasks.values.forEach { it.cancel() }
        tasks.clear()
    }

    /** Pauses every task except the one of the video at [position] while the user drags. */
    fun pausePreload(position: Int, isReverseScroll: Boolean) {
        tasks.values.forEach { if (it.position != position) it.cancel() }
    }

    /**
     * Continues the videos after [position] in the scroll direction: the next [PRELOAD_COUNT]
     * below it, or above it when scrolling back.
     */
    fun resumePreload(position: Int, isReverseScroll: Boolean) {
        tasks.values.forEach {
            val ahead = if (isReverseScroll) position - it.position else it.position - position
            if (ahead in 1..PRELOAD_COUNT) it.start()
        }
    }

    /** The finished local copy of [url] if there is one, otherwise [url] itself. */
    fun getPlayUrl(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        val file = cacheFile(url)
        return if (file.isFile && file.length() > 0) file.absolutePath else url
    }

    private fun cacheFile(url: String): File {
        val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray())
        return File(cacheDir, digest.joinToString("") { "%02x".format(it) } + ".mp4")
    }

    private inner class PreloadTask(private val url: String) : Runnable {
        @Volatile
        var position = 0

        @Volatile
        private var running = false

        @Volatile
        private var call: Call? = null

        @Volatile
        private var generation = 0

        private val lock = ReentrantLock()

        fun start() {
            if (running || cacheFile(url).isFile) return
            running = true
            generation++
            executor.execute(this)
        }

        fun cancel() {
            running = false
            call?.cancel()
        }

        override fun run() {
            lock.lock()
            val gen = generation
            if (!running) {
                lock.unlock()
                return
            }
            val target = cacheFile(url)
            val part = File(target.path + ".part")
            try {
                cacheDir.mkdirs()
                val newCall = client.newCall(Request.Builder().url(url).build())
                call = newCall
                newCall.execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) return
                    if (body.contentLength() > MAX_FILE_BYTES) return
                    var total = 0L
                    body.byteStream().use { input ->
                        FileOutputStream(part).use { output ->
                            val buffer = ByteArray(8192)
                            while (running) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                total += read
                                if (total > MAX_FILE_BYTES) return
                                output.write(buffer, 0, read)
                            }
                        }
                    }
                    // Only a complete download becomes the cache file.
                    if (running) part.renameTo(target)
                }
            } catch (e: Exception) {
                // A failed or cancelled download simply leaves the video to be streamed.
            } finally {
                part.delete()
                call = null
                if (gen == generation) running = false
                lock.unlock()
            }
        }
    }
}
