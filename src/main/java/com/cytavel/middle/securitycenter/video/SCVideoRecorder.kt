package com.cytavel.middle.securitycenter.video

import android.content.Context
import com.blankj.utilcode.util.Utils
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.view.Surface
import com.cytavel.middle.securitycenter.camera.SCCameraConfig
import java.io.File

/** Records the vehicle video from an opened camera into a file (H.264 with AAC sound). */
object SCVideoRecorder {

    interface RecordListener {
        fun onStart()
        fun onStop(recordFile: File)
    }

    private const val DEFAULT_BIT_RATE = 2_000_000

    private var recorder: MediaRecorder? = null
    private var session: CameraCaptureSession? = null
    private var outputFile: File? = null
    private var listener: RecordListener? = null
    private val mainHandler = Handler(Looper.getMainLooper())


    fun setRecordListener(listener: RecordListener?) {
        this.listener = listener
    }

    /** Records from [camera], showing it on [previewSurface]; [videoRate] is the bit rate (0 for the default). */
    fun startRecord(camera: CameraDevice, previewSurface: Surface, videoRate: Int) {
        val context: Context = Utils.getApp()
        val file = File(File(context.cacheDir, "sc_video").apply { mkdirs() }, "cert_${System.currentTimeMillis()}.mp4")
        val size = SCCameraConfig.getVideoSize()
        val mediaRecorder = MediaRecorder()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.setVideoEncodingBitRate(if (videoRate > 0) videoRate else DEFAULT_BIT_RATE)
            mediaRecorder.setVideoFrameRate(30)
            mediaRecorder.setVideoSize(size.width, size.height)
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.prepare()
        } catch (e: Exception) {
            mediaRecorder.release()
            return
        }
        recorder = mediaRecorder
        outputFile = file
        val recorderSurface = mediaRecorder.surface
        try {
            val builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_RECORD).apply {
                addTarget(previewSurface)
                addTarget(recorderSurface)
            }
            @Suppress("DEPRECATION")
            camera.createCaptureSession(listOf(previewSurface, recorderSurface), object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(captureSession: CameraCaptureSession) {
                    session = captureSession
                    captureSession.setRepeatingRequest(builder.build(), null, null)
                    mediaRecorder.start()
                    mainHandler.post { listener?.onStart() }
                }

                override fun onConfigureFailed(captureSession: CameraCaptureSession) {
                    release()
                }
            }, null)
        } catch (e: Exception) {
            release()
        }
    }

    /** Stops recording; the listener gets the file, unless no frame was recorded. */
    fun stopRecord() {
        val mediaRecorder = recorder ?: return
        val file = outputFile
        var recorded = true
        try {
            mediaRecorder.stop()
        } catch (e: Exception) {
            // stopped before any frame: the file has no video
            recorded = false
        }
        mediaRecorder.release()
        recorder = null
        outputFile = null
        session?.close()
        session = null
        if (file != null && recorded) mainHandler.post { listener?.onStop(file) }
    }

    fun release() {
        recorder?.release()
        recorder = null
        outputFile = null
        session?.close()
        session = null
        listener = null
    }
}
