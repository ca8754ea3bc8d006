package com.cytavel.hitch.business.order.cancel.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.cancel.model.entity.CancelTipsEntity
import com.cytavel.hitch.business.model.cancel.model.entity.RiskPopupText
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail

/**
 * The cancel page of an order (its older and its newer look share it): what cancelling costs,
 * asking the other party for a free cancellation, and the cancellation itself.
 */
interface OrderCancelPresenter : BasePresenter {
    interface View : LoadingView, ErrorMessageView {
        fun showCancelTips(tipsEntity: CancelTipsEntity) {}
        fun showCancelMessage(mainTitle: String, msg: String, btnMsg: String) {}
        fun showDefaultCancel(mainTitle: String, msg: String, btnMsg: String) {}
        fun showRiskPopupText(riskPopupText: List<RiskPopupText>) {}
        fun hideSponsorDialog() {}
        fun dismissSponsorDialog() {}
        fun showSponsorWaitDialog(status: Int, title: String, currentStatus: String, content: String) {}
        fun finish()
    }

    /** Loads the tips and the risk text (the older page). */
    fun start()

    fun loadCancelTips()

    fun loadRiskPopupText()

    fun cancelOrder(reasonId: Int?, reasonMsg: String?)

    fun onConfirmCancelClicked()

    /** Cancels, then publishes the same trip again. */
    fun cancelAndRepublish(detail: PassengerOrderDetail, reasonId: Int?, reasonMsg: String?)

    /** Asks the other party to agree that cancelling costs nothing. */
    fun sponsorCancel()

    fun applyCancel()

    /** Calls the other party to talk it over. */
    fun callContact()

    fun callSolve()

    fun keepOrder()

    fun onContinueWaitClicked()

    fun showCancelRule()

    fun onCancelRuleClicked()
}
