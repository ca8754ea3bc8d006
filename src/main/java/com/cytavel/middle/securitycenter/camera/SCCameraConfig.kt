package com.cytavel.middle.securitycenter.camera

import android.util.Size

/** Sizes of the vehicle video: what the camera previews and records, and what playback shows. */
object SCCameraConfig {

    /** The recorded video (landscape 720p). */
    @JvmStatic
    fun getVideoSize(): Size = Size(1280, 720)

    @JvmStatic
    fun getCameraPreviewSize(): Size = Size(1280, 720)

    @JvmStatic
    fun getVideoPlaySize(): Size = getVideoSize()
}
