package com.cytavel.filemanager.download.entity

import java.io.File

/**
 * One file to fetch: the module that asks ([moduleName]), the address ([downloadUrl]), where to save it
 * ([targetFile]) and the local broadcast action that tells how it went ([action]).
 */
class DownloadRequestInfo(
    val moduleName: String,
    val downloadUrl: String,
    val targetFile: File,
    val action: String
)
