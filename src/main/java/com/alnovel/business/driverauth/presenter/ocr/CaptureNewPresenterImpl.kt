package com.alnovel.business.driverauth.presenter.ocr

import android.content.Context
import com.alnovel.business.driverauth.presenter.CapturePresenter

/** The newer photo page: the same capture, tips in "modes" (document or car). */
class CaptureNewPresenterImpl(context: Context, view: CapturePresenter.View) : BaseCapturePresenterImpl(context, view) {

    override fun setParams(params: String?) {
        super.setParams(params)
        view.setGalleryVisible(true)
        val car = getCertificateType() == CapturePresenterImpl.CERTIFICATE_CAR
        view.setCarMaskVisible(!car)
        if (car) view.showCarTipMode() else view.showTipMode()
    }
}
