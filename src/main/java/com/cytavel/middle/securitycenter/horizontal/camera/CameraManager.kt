package com.cytavel.middle.securitycenter.horizontal.camera

import android.app.Activity
import android.graphics.Point
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.view.SurfaceHolder
import java.io.File

/** The back camera of the landscape recording page (camera1): preview, torch and recording into a file. */
@Suppress("DEPRECATION")
class CameraManager private constructor() {

    /** What the opened camera previews. */
    class CameraInfo {
        var previewSize: Point? = null
    }

    private var camera: Camera? = null
    private var recorder: MediaRecorder? = null
    private var outputFile: File? = null
    private var cacheDir: File? = null
    private var orientation = 0
    private val cameraInfo = CameraInfo()

    fun getCameraInfo(): CameraInfo = cameraInfo

    fun setDisplayOrientation(degrees: Int) {
        orientation = degrees
        camera?.setDisplayOrientation(degrees)
    }

    /** Opens the back camera and previews on [holder] at the supported size nearest [width] x [height]. */
    fun openPreview(activity: Activity, holder: SurfaceHolder, width: Int, height: Int) {
        cacheDir = activity.cacheDir
        val opened = try {
            camera ?: Camera.open()
        } catch (e: Exception) {
            null
        } ?: return
        camera = opened
        try {
            val parameters = opened.parameters
            val size = parameters.supportedPreviewSizes?.minByOrNull {
                Math.abs(it.width - width) + Math.abs(it.height - height)
            }
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height)
                cameraInfo.previewSize = Point(size.width, size.height)
            }
            opened.parameters = parameters
            opened.setDisplayOrientation(orientation)
            holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(h: SurfaceHolder) {
                    try {
                        opened.setPreviewDisplay(h)
                        opened.startPreview()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun surfaceChanged(h: SurfaceHolder, format: Int, w: Int, hh: Int) {}

                override fun surfaceDestroyed(h: SurfaceHolder) {
                    opened.stopPreview()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setTorch(on: Boolean) {
        val current = camera ?: return
        try {
            val parameters = current.parameters
            parameters.flashMode = if (on) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
            current.parameters = parameters
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Starts recording on [holder]; false when the recorder could not start. */
    fun prepareRecorder(holder: SurfaceHolder): Boolean {
        val current = camera ?: return false
        val file = File(File(cacheDir ?: return false, "sc_video").apply { mkdirs() },
            "ocr_${System.currentTimeMillis()}.mp4")
        val mediaRecorder = MediaRecorder()
        return try {
            current.unlock()
            mediaRecorder.setCamera(current)
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_720P))
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.setPreviewDisplay(holder.surface)
            mediaRecorder.setOrientationHint(orientation)
            mediaRecorder.prepare()
            mediaRecorder.start()
            recorder = mediaRecorder
            outputFile = file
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

    /** Stops recording; the video's path, or null when nothing was being recorded. */
    fun stopRecording(): String? {
        val mediaRecorder = recorder ?: return null
        val file = outputFile
        try {
            mediaRecorder.stop()
        } catch (e: Exception) {
            file?.delete()
            return null.also { mediaRecorder.release(); recorder = null; outputFile = null }
        }
        mediaRecorder.release()
        recorder = null
        outputFile = null
        try {
            camera?.lock()
        } catch (e: Exception) {
        }
        return file?.absolutePath
    }

    fun release() {
        stopRecording()
        camera?.stopPreview()
        camera?.release()
        camera = null
        cameraInfo.previewSize = null
    }

    companion object {
        private val INSTANCE = CameraManager()

        @JvmStatic
        fun getInstance(): CameraManager = INSTANCE
    }
}
