package com.cytavel.versionupdate.listener

import java.io.File

/**
 * The update screen, as its dialogs ask it to download and tell it the download's end.
 */
interface IDownload {
    fun startDownload()
    fun downloadFail()
    fun downloadFinish(file: File)
}
