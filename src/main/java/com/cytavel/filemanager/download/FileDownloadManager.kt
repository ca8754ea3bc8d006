package com.cytavel.filemanager.download

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.filemanager.download.entity.DownloadInfo
import com.cytavel.filemanager.download.entity.DownloadRequestInfo
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.Executors

/**
 * Fetches queued files one after another on a background thread. Each finished request is told by a local
 * broadcast of its action with the extra [EXTRA_DOWNLOAD_FILE] (a [DownloadInfo]).
 */
class FileDownloadManager private constructor() {

    private val pending = ArrayList<DownloadRequestInfo>()
    private val executor = Executors.newSingleThreadExecutor()
    private val client by lazy { OkHttpClient() }

    fun addRequest(request: DownloadRequestInfo): FileDownloadManager {
        synchronized(pending) { pending.add(request) }
        return this
    }

    /** Starts the requests queued so far. */
    fun start(context: Context) {
        val requests = synchronized(pending) { ArrayList(pending).also { pending.clear() } }
        val app = context.applicationContext ?: context
        requests.forEach { request -> executor.execute { publish(app, request, download(request)) } }
    }

    private fun download(request: DownloadRequestInfo): DownloadStatus = try {
        client.newCall(Request.Builder().url(request.downloadUrl).build()).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                DownloadStatus.StatusFail
            } else {
                request.targetFile.parentFile?.mkdirs()
                val part = File(request.targetFile.path + ".part")
                part.outputStream().use { out -> body.byteStream().copyTo(out) }
                request.targetFile.delete()
                if (part.renameTo(request.targetFile)) DownloadStatus.StatusComplete else DownloadStatus.StatusFail
            }
        }
    } catch (e: Exception) {
        DownloadStatus.StatusFail
    }

    private fun publish(context: Context, request: DownloadRequestInfo, status: DownloadStatus) {
        val info = DownloadInfo(status.statusCode, request.downloadUrl, request.targetFile.absolutePath)
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent(request.action).putExtra(EXTRA_DOWNLOAD_FILE, info))
    }

    companion object {
        const val EXTRA_DOWNLOAD_FILE = "EXTRA_DOWNLOAD_FILE"

        @JvmStatic
        val instance: FileDownloadManager by lazy { FileDownloadManager() }
    }
}
