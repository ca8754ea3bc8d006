package com.cytavel.hitch.business.driverauth.presenter.ocr

import android.content.Context
import com.cytavel.hitch.business.driverauth.presenter.CapturePresenter

/** The newer photo page: the same capture; the frame shows for a paper document, the car's tip for the car. */
class CaptureNewPresenterImpl(context: Context, view: CapturePresenter.View) : CapturePresenterImpl(context, view) {

    override fun onParams() {
        val car = isCar()
        view.showGallery(true)
        view.showFrame(!car)
        if (car) view.showCarTip() else view.showTip()
    }
}
