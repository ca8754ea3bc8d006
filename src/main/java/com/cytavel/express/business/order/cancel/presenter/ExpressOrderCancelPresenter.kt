/*
 * Defines the calls between the cancel-order screen and its presenter: the screen asks for tips
 * and forwards button taps, and the presenter answers through the nested View.
 */
package com.cytavel.express.business.order.cancel.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.express.repo.deliver.model.res.ExpressCancelTipsEntity

interface ExpressOrderCancelPresenter : BasePresenter {

    fun loadCancelTips()

    fun callPhone(phone: String)

    fun keepWaiting()

    fun confirmCancel()

    /**
     * The screen side, which also takes the shared error, loading and message views.
     */
    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {

        fun showCancelTips(tipsEntity: ExpressCancelTipsEntity)

        // Title and message are rendered as HTML; an empty one hides its view.
        fun showMessage(mainTitle: String, msg: String, btnMsg: String)
    }
}
