package com.cytavel.versionupdate.listener

import java.io.File

/**
 * Hears a package download: its start, its progress (0..100), the downloaded file or the failure.
 */
abstract class OnDownloadUpdateListener {
    open fun onStartDownload() {}
    open fun onProgress(progress: Int) {}
    open fun onDownloadSuccess(file: File) {}
    open fun onDownloadFailed() {}
}
