package com.cytavel.scancode

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The scan area of a scan page: it runs while the page is resumed, reports each code read (or a
 * read error) to [OnScanCodeListener] and switches the torch. Codes come from the device's code
 * reader through [onCodeRead]; a device without a camera reads none.
 */
class ScanCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnScanCodeListener {
        /** One code read (errorCode 0) or a read error. */
        fun onScanCode(errorCode: Int, result: String?)

        /** Several codes read from one picture. */
        fun onScanCodes(errorCode: Int, result: MutableList<String>)
    }

    private var listener: OnScanCodeListener? = null
    private var lightListener: ((Boolean) -> Unit)? = null
    private var tracker: ScanTracker? = null
    private var lightOn = false
    private var scanning = false

    fun setTracker(tracker: ScanTracker) {
        this.tracker = tracker
    }

    fun setOnScanCodeListener(listener: OnScanCodeListener) {
        this.listener = listener
    }

    fun setOnToggleLightListener(listener: (Boolean) -> Unit) {
        lightListener = listener
    }

    /** Switches the torch of the back camera and tells the listener the new state. */
    fun toggleLight() {
        val on = !lightOn
        if (setTorch(on)) {
            lightOn = on
            lightListener?.invoke(lightOn)
        }
    }

    fun onScanResume() {
        scanning = true
    }

    fun onScanPause() {
        scanning = false
        if (lightOn && setTorch(false)) {
            lightOn = false
            lightListener?.invoke(false)
        }
    }

    fun onScanDestroy() {
        onScanPause()
        listener = null
        lightListener = null
    }

    /** What the code reader read while scanning: the texts of one picture, or an error code. */
    fun onCodeRead(errorCode: Int, codes: List<String>) {
        if (!scanning) return
        tracker?.onScanResult(errorCode)
        if (codes.size > 1) {
            listener?.onScanCodes(errorCode, codes.toMutableList())
        } else {
            listener?.onScanCode(errorCode, codes.firstOrNull())
        }
    }

    private fun setTorch(on: Boolean): Boolean {
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) return false
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as? CameraManager ?: return false
        return try {
            val id = manager.cameraIdList.firstOrNull {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
            } ?: return false
            manager.setTorchMode(id, on)
            true
        } catch (e: Exception) {
            false
        }
    }
}
