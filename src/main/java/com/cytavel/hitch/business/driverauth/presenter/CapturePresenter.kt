package com.cytavel.hitch.business.driverauth.presenter

import android.graphics.Bitmap
import android.text.Spanned
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * The certification's capture pages (a photo of a licence or the car, or a short video of the car):
 * the settings they were opened with, the camera frame, and handing the capture back to the page
 * that asked for it.
 */
interface CapturePresenter : BasePresenter {

    /** The capture's settings as JSON (certificateType, businessType, tip, carTip). */
    fun setParams(params: String?)

    /** The H5 call the capture answers, if it came from a page. */
    fun setCallbackId(callbackId: String?)

    fun getBusinessType(): String

    fun getCertificateType(): String?

    fun getTotalWidth(): Int

    fun getTotalHeight(): Int

    fun getScreenWidth(): Int

    fun getCameraWidth(): Int

    fun getCameraHeight(): Int

    /** The outline drawn in the frame, or null. */
    fun getHintIcon(): Bitmap?

    fun getHintBitmap(): Bitmap?

    fun getHintIconSize(): Pair<Int, Int>

    fun getHintSize(): Pair<Float, Float>

    fun openGallery()

    fun selectFromGallery()

    fun onPhotoCaptured(data: ByteArray)

    /** Hands the photo taken (or picked) back. */
    fun confirmPhoto()

    /** Hands the recorded video back. */
    fun submitVideo(path: String)

    /** What a capture page shows; each page shows only some of it. */
    interface View {
        fun showTip() {}

        fun showCarTip() {}

        fun setTip(tip: Spanned) {}

        fun setCarTip(tip: Spanned) {}

        fun setTipText(tip: Spanned) {}

        fun setFrameShown(show: Boolean) {}

        fun showFrame(isPaperBusiness: Boolean) {}

        fun setGalleryVisible(show: Boolean) {}

        fun showGallery(show: Boolean) {}

        fun showError(tip: Spanned) {}

        fun setRecordingIndicator(active: Boolean) {}

        fun setCaptureEnabled(enable: Boolean) {}
    }
}
