package com.cytavel.platform.scan.internal.manual.presenter

import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter

/**
 * Checks a typed code (letters and digits only) and hands it back to the page that asked for it, with the scan id,
 * as the scanning page would have ("code", "type" = "manual", "scan_id").
 */
open class OpenLockManualPresenterImpl(context: Context, protected val view: OpenLockManualPresenter.View) :
    AbstractPresenter(context, view), OpenLockManualPresenter {

    protected var currentScanId: String? = null
    protected var instant = false
    protected var code: String? = null

    override fun setScanId(scanId: String?) {
        currentScanId = scanId
    }

    override fun setInstantResult(instantResult: Boolean) {
        instant = instantResult
    }

    override fun onInputChanged() {
        code = null
        view.onResultCleared()
    }

    override fun onInputFinished(code: String) {
        if (!isValid(code)) {
            view.onInputError()
            return
        }
        this.code = code
        if (instant) openLock(currentScanId) else view.updateErrorInfo(ERROR_TYPE_CONFIRM)
    }

    override fun openLock(scanId: String?) {
        val code = code
        if (code == null) {
            view.onInputError()
            return
        }
        view.sendResultAndFinish(Bundle().apply {
            putString("code", code)
            putString("type", "manual")
            putString("scan_id", scanId)
        })
    }

    protected fun isValid(code: String): Boolean = code.isNotEmpty() && code.all { it.isLetterOrDigit() }

    companion object {
        const val ERROR_TYPE_CONFIRM = 2
    }
}
