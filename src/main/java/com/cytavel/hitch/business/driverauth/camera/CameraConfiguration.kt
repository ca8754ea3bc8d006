package com.cytavel.hitch.business.driverauth.camera

import android.graphics.Point
import android.hardware.Camera

/**
 * The preview size chosen for the open camera: the supported size whose aspect is closest to the screen's (in
 * the camera's landscape terms), among those not larger than the screen.
 */
class CameraConfiguration {

    private var cameraResolution: Point? = null

    /** The chosen preview size (camera orientation: x the long side), or null before a camera opened. */
    fun getCameraResolution(): Point? = cameraResolution

    @Suppress("DEPRECATION")
    internal fun chooseResolution(parameters: Camera.Parameters, screenWidth: Int, screenHeight: Int): Point? {
        val longSide = Math.max(screenWidth, screenHeight)
        val shortSide = Math.min(screenWidth, screenHeight)
        val ratio = if (shortSide == 0) 0.0 else longSide.toDouble() / shortSide
        val sizes = parameters.supportedPreviewSizes.orEmpty()
        val best = sizes.filter { it.width <= longSide || longSide == 0 }
            .minByOrNull { Math.abs(it.width.toDouble() / it.height - ratio) }
            ?: sizes.firstOrNull()
        cameraResolution = best?.let { Point(it.width, it.height) }
        return cameraResolution
    }

    internal fun reset() {
        cameraResolution = null
    }
}
