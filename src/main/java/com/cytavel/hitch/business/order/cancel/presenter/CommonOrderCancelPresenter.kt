package com.cytavel.hitch.business.order.cancel.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.cancel.model.entity.CancelReasons
import com.cytavel.hitch.business.model.cancel.model.entity.CancelTipsEntity
import com.cytavel.hitch.business.model.cancel.model.entity.CancleReason
import com.cytavel.hitch.business.model.cancel.model.entity.CommonPreCancelInfo
import com.cytavel.hitch.business.model.cancel.model.entity.RiskPopupText

/** The one-page cancel (reason and confirmation together) of either side of an order. */
interface CommonOrderCancelPresenter : BasePresenter {
    interface View : LoadingView, ErrorMessageView {
        fun onReady()
        fun showCancelReasons(cancelReasons: CancelReasons)
        fun showTips(tipsEntity: CancelTipsEntity)
        fun showRiskText(riskPopupText: List<RiskPopupText>)
        fun finish()
    }

    fun fetchPreCancelInfo()

    fun fetchCancelReasons()

    fun getPreCancelInfo(): CommonPreCancelInfo?

    fun openCancelRule()

    /** Cancels with the picked reason; [inputReason] is the text when the reason is written by hand. */
    fun cancelOrder(reason: CancleReason?, inputReason: String)
}
