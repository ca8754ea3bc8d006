package com.alnovel.business.driverauth.camera

import android.app.Activity
import android.graphics.Point
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.view.SurfaceHolder
import java.io.File

/**
 * The back camera of the certification pages (camera1): preview on a surface, flash, photos and short videos.
 */
@Suppress("DEPRECATION")
class CameraManager private constructor() {

    /** What the opened camera previews. */
    class CameraConfig {
        var previewSize: Point? = null
    }

    val cameraConfig = CameraConfig()

    private var camera: Camera? = null
    private var holder: SurfaceHolder? = null
    private var orientation = 0
    private var cacheDir: File? = null
    private var recorder: MediaRecorder? = null
    private var videoFile: File? = null

    fun setDisplayOrientation(degrees: Int) {
        orientation = degrees
        try {
            camera?.setDisplayOrientation(degrees)
        } catch (e: Exception) {
        }
    }

    /** Opens the back camera (once) and previews on [surfaceHolder] at the supported size nearest [width] x [height]. */
    fun open(activity: Activity, surfaceHolder: SurfaceHolder, width: Int, height: Int) {
        cacheDir = activity.cacheDir
        holder = surfaceHolder
        val opened = camera ?: try {
            Camera.open()
        } catch (e: Exception) {
            null
        } ?: return
        camera = opened
        try {
            val parameters = opened.parameters
            parameters.supportedPreviewSizes?.minByOrNull {
                Math.abs(it.width - maxOf(width, height)) + Math.abs(it.height - minOf(width, height))
            }?.let {
                parameters.setPreviewSize(it.width, it.height)
                cameraConfig.previewSize = Point(it.width, it.height)
            }
            parameters.supportedPictureSizes?.maxByOrNull { it.width * it.height }?.let {
                parameters.setPictureSize(it.width, it.height)
            }
            opened.parameters = parameters
            opened.setDisplayOrientation(orientation)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (surfaceHolder.surface?.isValid == true) {
            startPreview()
        } else {
            surfaceHolder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(h: SurfaceHolder) {
                    startPreview()
                }

                override fun surfaceChanged(h: SurfaceHolder, format: Int, w: Int, hh: Int) {}

                override fun surfaceDestroyed(h: SurfaceHolder) {
                    camera?.stopPreview()
                }
            })
        }
    }

    /** (Re)starts the preview, e.g. after a photo was taken and dropped. */
    fun startPreview() {
        val current = camera ?: return
        try {
            current.setPreviewDisplay(holder)
            current.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setFlashEnabled(enabled: Boolean) {
        val current = camera ?: return
        try {
            val parameters = current.parameters
            parameters.flashMode = if (enabled) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
            current.parameters = parameters
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Takes a photo; [callback] gets its JPEG bytes (the preview stops on it). */
    fun takePicture(callback: OnCaptureCallback) {
        val current = camera ?: return
        try {
            current.takePicture(null, null) { data, _ -> if (data != null) callback.onCapture(data) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Starts recording a video on [surfaceHolder]; false when the recorder could not start. */
    fun takeVideo(surfaceHolder: SurfaceHolder): Boolean {
        val current = camera ?: return false
        val dir = cacheDir ?: return false
        val file = File(File(dir, "driver_auth").apply { mkdirs() }, "video_${System.currentTimeMillis()}.mp4")
        val mediaRecorder = MediaRecorder()
        return try {
            current.unlock()
            mediaRecorder.setCamera(current)
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_720P))
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.setPreviewDisplay(surfaceHolder.surface)
            mediaRecorder.setOrientationHint(orientation)
            mediaRecorder.prepare()
            mediaRecorder.start()
            recorder = mediaRecorder
            videoFile = file
            true
        } catch (e: Exception) {
            mediaRecorder.release()
            try {
                current.lock()
            } catch (ignored: Exception) {
            }
            false
        }
    }

    /** Stops a recording in progress and gives its file's path; null when nothing was recorded. */
    val captureResultPath: String?
        get() {
            val mediaRecorder = recorder ?: return null
            val file = videoFile
            recorder = null
            videoFile = null
            val ok = try {
                mediaRecorder.stop()
                true
            } catch (e: Exception) {
                false
            }
            mediaRecorder.release()
            try {
                camera?.lock()
            } catch (e: Exception) {
            }
            if (!ok) {
                file?.delete()
                return null
            }
            return file?.absolutePath
        }

    fun release() {
        recorder?.release()
        recorder = null
        videoFile = null
        camera?.stopPreview()
        camera?.release()
        camera = null
        holder = null
        cameraConfig.previewSize = null
    }

    companion object {
        private val INSTANCE = CameraManager()

        @JvmStatic
        fun getInstance(): CameraManager = INSTANCE
    }
}
