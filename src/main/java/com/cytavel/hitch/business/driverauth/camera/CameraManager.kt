package com.cytavel.hitch.business.driverauth.camera

import android.app.Activity
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.view.SurfaceHolder
import java.io.File

/**
 * The back camera of the licence and vehicle capture pages (one at a time, so a singleton): opens it on a
 * surface with a preview size fitting the screen, takes pictures, records the vehicle video to a file in the app's
 * cache, and switches the flash. Every call is safe without an open camera (it then does nothing).
 */
@Suppress("DEPRECATION")
class CameraManager private constructor() {

    private var camera: Camera? = null
    private var recorder: MediaRecorder? = null
    private var videoFile: File? = null
    private var cacheDir: File? = null
    private var displayOrientation = 90
    private val configuration = CameraConfiguration()

    fun getConfiguration(): CameraConfiguration = configuration

    fun setDisplayOrientation(degrees: Int) {
        displayOrientation = degrees
        camera?.setDisplayOrientation(degrees)
    }

    /**
     * Opens the back camera on [holder] (once the surface exists) and starts the preview; [width] and [height] are
     * the screen's, for choosing the preview size.
     */
    fun openCamera(activity: Activity, holder: SurfaceHolder, width: Int, height: Int) {
        cacheDir = activity.cacheDir
        if (holder.surface?.isValid == true) {
            open(holder, width, height)
            return
        }
        holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(h: SurfaceHolder) {
                open(h, width, height)
            }

            override fun surfaceChanged(h: SurfaceHolder, format: Int, w: Int, hh: Int) {}

            override fun surfaceDestroyed(h: SurfaceHolder) {
                release()
            }
        })
    }

    private fun open(holder: SurfaceHolder, width: Int, height: Int) {
        if (camera != null) return
        val opened = try {
            Camera.open()
        } catch (e: RuntimeException) {
            null
        } ?: return
        camera = opened
        try {
            val parameters = opened.parameters
            configuration.chooseResolution(parameters, width, height)?.let { parameters.setPreviewSize(it.x, it.y) }
            if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            }
            opened.parameters = parameters
            opened.setDisplayOrientation(displayOrientation)
            opened.setPreviewDisplay(holder)
            opened.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Starts the preview again (after a picture). */
    fun startPreview() {
        try {
            camera?.startPreview()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    /** Torch on or off. */
    fun setFlashOn(on: Boolean) {
        val c = camera ?: return
        try {
            val parameters = c.parameters
            val mode = if (on) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
            if (parameters.supportedFlashModes?.contains(mode) == true) {
                parameters.flashMode = mode
                c.parameters = parameters
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    /** Takes a picture; the preview stops on it until [startPreview]. */
    fun takePicture(callback: OnCaptureCallback) {
        val c = camera ?: return
        try {
            c.takePicture(null, null) { data, _ -> callback.onCapture(data ?: ByteArray(0)) }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    /** Starts recording the preview of [holder] to a new file; false when recording could not start. */
    fun prepare(holder: SurfaceHolder): Boolean {
        val c = camera ?: return false
        return try {
            c.unlock()
            val file = File(cacheDir ?: File(System.getProperty("java.io.tmpdir") ?: "."), "hitch_video_${System.currentTimeMillis()}.mp4")
            val r = MediaRecorder()
            recorder = r
            r.setCamera(c)
            r.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            r.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            r.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P))
            r.setOrientationHint(displayOrientation)
            r.setOutputFile(file.absolutePath)
            r.setPreviewDisplay(holder.surface)
            r.prepare()
            r.start()
            recorder = r
            videoFile = file
            true
        } catch (e: Exception) {
            e.printStackTrace()
            recorder?.release()
            recorder = null
            try {
                c.lock()
            } catch (ignored: RuntimeException) {
            }
            false
        }
    }

    /** Stops the recording; the path of the video, or null when nothing was recorded. */
    fun stopRecording(): String? {
        val r = recorder ?: return null
        recorder = null
        val path = try {
            r.stop()
            videoFile?.absolutePath
        } catch (e: RuntimeException) {
            videoFile?.delete()
            null
        } finally {
            r.release()
            try {
                camera?.lock()
            } catch (ignored: RuntimeException) {
            }
        }
        videoFile = null
        return path
    }

    fun release() {
        recorder?.let {
            try {
                it.stop()
            } catch (ignored: RuntimeException) {
            }
            it.release()
        }
        recorder = null
        camera?.let {
            try {
                it.stopPreview()
            } catch (ignored: RuntimeException) {
            }
            it.release()
        }
        camera = null
        configuration.reset()
    }

    companion object {
        private val INSTANCE by lazy { CameraManager() }

        @JvmStatic
        fun getInstance(): CameraManager = INSTANCE
    }
}
