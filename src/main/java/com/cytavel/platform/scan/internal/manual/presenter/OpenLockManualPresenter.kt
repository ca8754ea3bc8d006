package com.cytavel.platform.scan.internal.manual.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/** The manual code entry: the typed code is checked, then opened or handed back to the scanning page. */
interface OpenLockManualPresenter : BasePresenter {

    fun setScanId(scanId: String?)

    /** True: a complete code opens at once; false: the page shows its open button first. */
    fun setInstantResult(instantResult: Boolean)

    fun onInputChanged()

    fun onInputFinished(code: String)

    fun openLock(scanId: String?)

    interface View : ErrorMessageView {
        fun getActivity(): Activity
        fun getContext(): Context
        fun onLoadingFinished()
        fun onInputError()
        fun onResultCleared()
        fun sendResultAndFinish(bundle: Bundle?)
        /** 1 checked, 2 ready to open (with a warning), 21 this code cannot be typed in; others clear it. */
        fun updateErrorInfo(errorType: Int)
    }
}
