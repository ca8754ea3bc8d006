package com.cytavel.platform.scan.internal.autoscan.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper
import com.cytavel.platform.scan.kernal.intes.IAutoScanView

/** The scanning page's presenter: a code read is dispatched (a route of the app, or the server's reading of it). */
class OpenLockPresenterImpl(context: Context, private val view: IAutoScanView, errorView: ErrorMessageView) :
    AbstractPresenter(context, errorView) {

    fun onScanResult(result: String) {
        ScanPlatformUrlHelper.open(view, result, autoDispose(), this)
    }
}
