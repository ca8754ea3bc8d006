/*
 * Defines the contract between the FAQ screen and its presenter: the presenter loads the FAQ and
 * dials numbers, and the view shows the result along with errors, loading and messages.
 */
package com.cytavel.transitcode.business.faq.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.transitcode.network.model.response.TransitFAQResponse

interface TransitFAQPresenter: BasePresenter {

    fun obtainFAQ()

    fun callPhone(phoneNumber: String)

    interface View: ErrorMessageView, LoadingView, MessageView {
        fun showFAQ(faq: TransitFAQResponse.FAQ)
    }
}
