package com.cytavel.middle.securitycenter.horizontal.present.video

import android.graphics.Bitmap
import android.text.Spanned
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/** The landscape recording page of the vehicle video: its camera sizes and settings, and handing the video back. */
interface CapturePresenter : BasePresenter {

    fun setParams(params: String?)

    fun setCallbackId(callbackId: String?)

    fun getPreviewWidth(): Int

    fun getPreviewHeight(): Int

    fun getScreenWidth(): Int

    /** The outline drawn over the preview, or null. */
    fun getHintIcon(): Bitmap?

    fun getHintIconSize(): Pair<Int, Int>

    /** Hands the recorded video at [path] back to the page that asked for it. */
    fun submitVideo(path: String)

    interface View : ErrorMessageView, BaseView {
        fun onLoadingChanged(isLoading: Boolean) {}
        fun closeActivity()
        fun showTip(tip: Spanned) {}
        fun showCameraTip(tip: Spanned)
        fun onTorchStateChanged(isOn: Boolean) {}
        fun setupPreview()
        fun onCaptureStarted() {}
        fun onCaptureStopped() {}
    }
}
