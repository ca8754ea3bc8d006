package com.cytavel.versionupdate.module.downloader

import android.os.Handler
import android.os.Looper
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.utils.UpdateUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads update packages (one at a time) into the app's cache, and installs them.
 */
object AppUpdateDownLoadManager {

    /** Downloads a package; the listener hears it on the main thread. */
    class DownLoader internal constructor() {

        private val client = OkHttpClient()
        private val main = Handler(Looper.getMainLooper())
        @Volatile private var call: Call? = null

        fun isDownloading(): Boolean = call != null

        fun startDownload(updateInfo: UpdateInfo, listener: OnDownloadUpdateListener?) {
            val url = updateInfo.url
            val context = InitDataHolder.context
            if (url.isNullOrEmpty() || context == null) {
                listener?.onDownloadFailed()
                return
            }
            call?.cancel()
            val dir = File(context.cacheDir, "app_update").apply { mkdirs() }
            val target = File(dir, "update-${updateInfo.appVersion ?: "latest"}.apk")
            listener?.onStartDownload()
            val request = try {
                Request.Builder().url(url).build()
            } catch (e: IllegalArgumentException) {
                listener?.onDownloadFailed()
                return
            }
            val newCall = client.newCall(request)
            synchronized(this) { call = newCall }
            newCall.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    finish(call)
                    if (!call.isCanceled) main.post { listener?.onDownloadFailed() }
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        val body = response.body()
                        if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code()}")
                        val total = body.contentLength()
                        var done = 0L
                        var lastProgress = -1
                        val partial = File(target.path + ".part")
                        body.byteStream().use { input ->
                            partial.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val read = input.read(buffer)
                                    if (read < 0) break
                                    output.write(buffer, 0, read)
                                    done += read
                                    if (total > 0) {
                                        val progress = (done * 100 / total).toInt()
                                        if (progress != lastProgress) {
                                            lastProgress = progress
                                            main.post { listener?.onProgress(progress) }
                                        }
                                    }
                                }
                            }
                        }
                        if (!partial.renameTo(target)) throw IOException("cannot keep $target")
                        finish(call)
                        main.post {
                            listener?.onProgress(100)
                            listener?.onDownloadSuccess(target)
                        }
                    } catch (e: IOException) {
                        finish(call)
                        if (!call.isCanceled) main.post { listener?.onDownloadFailed() }
                    } finally {
                        response.close()
                    }
                }
            })
        }

        private fun finish(finished: Call) {
            synchronized(this) { if (call === finished) call = null }
        }

        fun cancelDownload() {
            call?.cancel()
            call = null
        }
    }

    /** Installs a downloaded package. */
    class Installer {
        fun installByFile(path: String) {
            val context = InitDataHolder.context ?: return
            UpdateUtils.installApk(context, path)
        }
    }

    private val downLoader = DownLoader()

    @JvmStatic
    fun getDownLoader(): DownLoader = downLoader
}
