package com.cytavel.hitch.business.order.cancel.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.cancel.model.entity.CancelReasons

/** Why the order was cancelled (asked after the cancellation), and blocking the other party. */
interface CancelReasonPresenter : BasePresenter {
    interface View : LoadingView, ErrorMessageView {
        fun showCancelReasonList(cancle: CancelReasons)
        fun showBlackResult()
        fun onReset()
        fun finish()
    }

    fun loadCancelReasons()

    fun pullBlack()

    fun cancelOrder(reason: String, reasonId: Int)

    /** The page is left without a reason. */
    fun onExit()
}
