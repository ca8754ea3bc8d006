package com.cytavel.userbundle.business.wallet.withhold.presenter

import android.app.Activity
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.userbundle.business.wallet.withhold.WithholdAdapter
import com.cytavel.userbundle.business.wallet.withhold.model.entity.Withhold

/** The auto-debit (withhold) agreements page: the list, and opening or closing each. */
interface WithholdPresenter {

    fun loadWithholdList()

    fun finishWithResult(activity: Activity)

    fun setNeedRefresh(refresh: Boolean)

    /** The switch of an auto-renewal (ride card) item. */
    fun onOpenClick(open: Boolean, withhold: Withhold, position: Int)

    /** The switch of an auto-debit item. */
    fun onCloseClick(open: Boolean, withhold: Withhold, position: Int)

    /** The switch of the membership item. */
    fun onHelloMemberCloseClick(open: Boolean, withhold: Withhold, position: Int)

    interface View : ErrorMessageView, LoadingView, MessageView, BaseView {
        fun getAdapter(): WithholdAdapter?
        fun setWithholdList(list: List<Withhold>?)
    }
}
