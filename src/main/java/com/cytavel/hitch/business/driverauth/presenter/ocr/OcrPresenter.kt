package com.cytavel.hitch.business.driverauth.presenter.ocr

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.express.repo.user.model.res.OcrResult
import com.cytavel.hitch.hybrid.model.OcrModelConfig

/**
 * Recognising a certification document (licence, vehicle licence, car): take its photo (or pick one),
 * upload it, have the server read it, and hand the reading to the page that asked.
 */
interface OcrPresenter : BasePresenter {

    /** The kind of document (the capture's certificate type). */
    val type: String

    fun startCapture()

    fun startGallery()

    /** What the capture page shows for this kind of document. */
    fun getModelConfig(): OcrModelConfig

    /** Told how the recognition ended: "1" read, "2" failed (with the server's message). */
    interface ResultListener {
        fun onResult(code: String, msg: String?)
    }

    interface View {
        fun showRecognizing(show: Boolean) {}

        fun onRecognizeResult(result: OcrResult<*>) {}

        fun onRecognizeFailed() {}
    }
}
