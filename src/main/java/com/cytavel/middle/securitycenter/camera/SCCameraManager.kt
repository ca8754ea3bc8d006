package com.cytavel.middle.securitycenter.camera

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.Utils
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface

/**
 * The back camera of the vehicle video (camera2): previews on a texture, keeps the opened device for the recorder and
 * switches the torch.
 */
object SCCameraManager {

    interface OnToggleLightListener {
        fun onToggleLight(turnOn: Boolean)
    }

    private var device: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var previewSurface: Surface? = null
    private var requestBuilder: CaptureRequest.Builder? = null
    private var lightListener: OnToggleLightListener? = null
    private var lightOn = false
    private var thread: HandlerThread? = null
    private var handler: Handler? = null
    private var opening = false


    fun setOnToggleLightListener(listener: OnToggleLightListener?) {
        lightListener = listener
    }

    /** The opened camera, or null before the preview started. */
    fun getCamera(): CameraDevice? = device

    private fun backgroundHandler(): Handler {
        handler?.let { return it }
        val t = HandlerThread("sc-camera").apply { start() }
        thread = t
        return Handler(t.looper).also { handler = it }
    }

    /** Opens the back camera (if it is not open) and previews on [texture] sized to the recording size. */
    @SuppressLint("MissingPermission")
    fun startPreview(texture: SurfaceTexture, width: Int, height: Int) {
        val context: Context = Utils.getApp()
        val size = SCCameraConfig.getCameraPreviewSize()
        texture.setDefaultBufferSize(size.width, size.height)
        val surface = Surface(texture)
        previewSurface?.release()
        previewSurface = surface
        val opened = device
        if (opened != null) {
            createPreviewSession(opened, surface)
            return
        }
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as? CameraManager ?: return
        val cameraId = try {
            manager.cameraIdList.firstOrNull {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
            } ?: manager.cameraIdList.firstOrNull()
        } catch (e: Exception) {
            null
        } ?: return
        try {
            val openHandler = backgroundHandler()
            opening = true
            manager.openCamera(cameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    if (handler !== openHandler) {
                        camera.close()
                        openHandler.looper.quitSafely()
                        return
                    }
                    opening = false
                    device = camera
                    previewSurface?.let { createPreviewSession(camera, it) }
                }

                override fun onDisconnected(camera: CameraDevice) {
                    camera.close()
                    if (handler === openHandler) {
                        device = null
                        opening = false
                    } else openHandler.looper.quitSafely()
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    camera.close()
                    if (handler === openHandler) {
                        device = null
                        opening = false
                    } else openHandler.looper.quitSafely()
                }
            }, openHandler)
        } catch (e: Exception) {
            opening = false
            e.printStackTrace()
        }
    }

    private fun createPreviewSession(camera: CameraDevice, surface: Surface) {
        try {
            val builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply { addTarget(surface) }
            requestBuilder = builder
            @Suppress("DEPRECATION")
            camera.createCaptureSession(listOf(surface), object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(captureSession: CameraCaptureSession) {
                    session = captureSession
                    applyLight(builder, lightOn)
                    captureSession.setRepeatingRequest(builder.build(), null, handler)
                }

                override fun onConfigureFailed(captureSession: CameraCaptureSession) {
                }
            }, backgroundHandler())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applyLight(builder: CaptureRequest.Builder, on: Boolean) {
        builder.set(CaptureRequest.FLASH_MODE, if (on) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF)
    }

    /** Switches the torch; the listener hears the new state. */
    fun toggleLight(turnOn: Boolean) {
        lightOn = turnOn
        val builder = requestBuilder
        val captureSession = session
        if (builder != null && captureSession != null) {
            try {
                applyLight(builder, turnOn)
                captureSession.setRepeatingRequest(builder.build(), null, handler)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        lightListener?.onToggleLight(turnOn)
    }

    fun stopPreview() {
        try {
            session?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        session = null
    }

    /** Closes the camera and its thread. */
    fun release() {
        stopPreview()
        device?.close()
        device = null
        previewSurface?.release()
        previewSurface = null
        requestBuilder = null
        lightListener = null
        lightOn = false
        if (!opening) thread?.quitSafely()
        opening = false
        thread = null
        handler = null
    }
}
