/*
 * Defines the network diagnosis presenter contract: the presenter adds nothing beyond
 * BasePresenter, while its View merges the error, loading-message, loading and message view roles
 * and adds finish.
 */
package com.cytavel.travel.business.networkdiagnosis.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface NetworkDiagnosisPresenter: BasePresenter {

    interface View: ErrorMessageView, LoadingMessageView, LoadingView, MessageView{
        fun finish()

    }
}
