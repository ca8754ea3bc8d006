package com.cytavel.filemanager.download

/** The state of a download, as [com.cytavel.filemanager.download.entity.DownloadInfo.statusCode] carries it. */
enum class DownloadStatus(val statusCode: Int) {
    StatusComplete(1),
    StatusFail(2)
}
