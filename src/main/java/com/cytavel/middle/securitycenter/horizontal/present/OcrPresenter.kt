package com.cytavel.middle.securitycenter.horizontal.present

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam

/**
 * The vehicle video page: film the car, check it, upload it and hand it in. States of the page: 0 nothing filmed,
 * 1 filmed, 2 uploading, 3 upload failed (shown briefly), 4 failed, 5 uploaded, 6 showing the requirements.
 */
interface OcrPresenter : BasePresenter {

    fun setParam(param: OcrParseParam?)

    fun createModelConfig(): OcrModelConfig

    /** Loads the page's settings; the view gets them through [View.showModelConfig]. */
    fun getNetConfig()

    fun goCapture()

    fun goTakeVideo()

    fun onActivityResult(requestCode: Int, data: Intent?)

    /** Uploads the filmed video. */
    fun onConfirm()

    /** Drops the video and closes the page. */
    fun onCancel()

    /** Drops the video and goes back to the start. */
    fun onRetake()

    fun confirmVideo()

    interface View : ErrorMessageView, BaseView {
        fun setImagePath(path: String)
        fun setState(state: Int)
        fun showModelConfig(config: OcrModelConfig)
        fun showUploadSuccess(path: String)
        fun showUploadError(url: String?)
    }
}
