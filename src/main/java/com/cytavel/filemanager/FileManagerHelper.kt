package com.cytavel.filemanager

import com.cytavel.gateway.enviroment.BackendSetting
import java.net.URI
import java.net.URISyntaxException

/**
 * Where the app's files are fetched from. A bare file name (e.g. "img_system_location.png") is a file of the
 * resource host, reached through [BackendSetting]; a full URL stays as it is.
 */
class FileManagerHelper private constructor() {

    /** The quality asked for an image, in percent. */
    enum class ImageQuality(val value: Int) {
        ImageQuality100(100)
    }

    /** The address of [url]: a bare name becomes a path on the resource host. */
    fun convertUrl(url: String): String =
        if (url.contains("://")) url else BackendSetting.resolve(RESOURCE_PATH + url.trimStart('/'))

    /**
     * [convertUrl], asking for [quality] unless [autoQuality] (the host then picks the quality itself).
     * @throws URISyntaxException when the address cannot be read
     */
    @Throws(URISyntaxException::class)
    fun convertUrl(url: String, quality: ImageQuality?, autoQuality: Boolean?): String {
        val converted = convertUrl(url)
        val uri = URI(converted)
        if (quality == null || autoQuality != false) return converted
        return converted + (if (uri.rawQuery == null) "?" else "&") + "quality=" + quality.value
    }

    companion object {
        private const val RESOURCE_PATH = "/resource/"

        @JvmStatic
        val instance: FileManagerHelper by lazy { FileManagerHelper() }
    }
}
