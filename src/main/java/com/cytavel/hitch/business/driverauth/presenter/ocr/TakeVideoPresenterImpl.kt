package com.cytavel.hitch.business.driverauth.presenter.ocr

import android.content.Context
import com.cytavel.hitch.business.driverauth.presenter.CapturePresenter

/** The short video of the car: the settings' tip tells how to film, and the recording is handed back once it stops. */
class TakeVideoPresenterImpl(context: Context, view: CapturePresenter.View) : CapturePresenterImpl(context, view) {

    override fun onParams() {
        tip?.let { view.setTipText(it) }
        view.setCaptureEnabled(true)
    }
}
