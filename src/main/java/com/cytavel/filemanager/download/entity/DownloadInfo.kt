package com.cytavel.filemanager.download.entity

import java.io.Serializable

/** How a download went: a [com.cytavel.filemanager.download.DownloadStatus] code, its address and the saved file's path. */
class DownloadInfo(
    val statusCode: Int,
    val downloadUrl: String,
    val targetFile: String
) : Serializable
