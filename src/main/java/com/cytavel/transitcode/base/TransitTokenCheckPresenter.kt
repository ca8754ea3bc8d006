/*
 * Contract between the token check and its screens. checkToken starts a server check, and
 * View.onTokenInvalid receives a rejection.
 */
package com.cytavel.transitcode.base

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface TransitTokenCheckPresenter : BasePresenter {

    fun checkToken()

    interface View : ErrorMessageView {
        fun onTokenInvalid()
    }
}
