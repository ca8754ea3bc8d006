package com.alnovel.business.driverauth.presenter.ocr

import android.content.Context
import com.alnovel.business.driverauth.presenter.CapturePresenter

/** The photo page of a document: the document's frame, the album allowed. */
class CapturePresenterImpl(context: Context, view: CapturePresenter.View) : BaseCapturePresenterImpl(context, view) {

    override fun setParams(params: String?) {
        super.setParams(params)
        view.setGalleryVisible(true)
        view.setCarMaskVisible(getCertificateType() != CERTIFICATE_CAR)
        if (getCertificateType() == CERTIFICATE_CAR) view.showCarTipView() else view.showTipView()
    }

    companion object {
        /** Certificate type of a photo of the car itself. */
        const val CERTIFICATE_CAR = "3"
    }
}
