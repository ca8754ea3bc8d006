package com.cytavel.userbundle.business.redpacket.home.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * The red packet page: the money, moving it into the balance or withdrawing it.
 */
interface RedPacketPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingView {
        fun onPageLoadFinished()
        fun showMoney(money: String?)
        fun showMsg(msg: String?)
        fun showAdverts(list: ArrayList<String>?)
        fun setSubmitEnabled(enabled: Boolean)
        fun setBalanceEnabled(enabled: Boolean)
        fun setMsgEnabled(enabled: Boolean)
        fun showToast(str: String)
    }

    fun loadData()
    fun toBalance()
    fun toSubmit()
    fun openDetail()
    fun openStrategy()
    fun onAdvertClick(position: Int)
}
