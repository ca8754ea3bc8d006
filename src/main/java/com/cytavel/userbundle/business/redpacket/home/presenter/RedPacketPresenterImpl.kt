package com.cytavel.userbundle.business.redpacket.home.presenter

import android.content.Context
import android.os.Bundle
import com.cytavel.balance.business.withdrawal.UserWithdrawalActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.commitsuccess.TurnToWalletCommitSuccessActivity
import com.cytavel.userbundle.business.redpacket.model.RedPacketInfo
import com.cytavel.userbundle.business.redpacket.model.RedPacketInfoAction
import com.cytavel.userbundle.business.redpacket.model.RedPacketService
import com.cytavel.userbundle.business.redpacket.model.RedPacketToBalanceAction
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class RedPacketPresenterImpl(context: Context, private val view: RedPacketPresenter.View) :
    AbstractMustLoginPresenter(context, view), RedPacketPresenter {

    private var info: RedPacketInfo? = null
    private var loaded = false

    private val service: RedPacketService
        get() = UserNetClient.createService(RedPacketService::class.java)

    override fun loadData() {
        coroutine.launch {
            val response = service.getInfo(RedPacketInfoAction()).await()
            val data = response.data
            if (!response.isSuccess || data == null) {
                onFailed(response.code, response.msg)
                return@launch
            }
            info = data
            view.showMoney(data.money)
            view.showMsg(data.msg)
            view.setSubmitEnabled(data.canWithdraw)
            view.setBalanceEnabled(data.canToBalance)
            view.setMsgEnabled(data.hasDetail)
            view.showAdverts(data.adverts)
            if (!loaded) {
                loaded = true
                view.onPageLoadFinished()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // back from a withdrawal or the detail page: the money may have changed
        if (loaded) loadData()
    }

    override fun toBalance() {
        view.showLoading()
        coroutine.launch {
            val response = service.toBalance(RedPacketToBalanceAction()).await()
            view.hideLoading()
            if (response.isSuccess) {
                TurnToWalletCommitSuccessActivity.start(context)
            } else {
                view.showToast(response.msg ?: getString(R.string.network_error))
            }
        }
    }

    override fun toSubmit() {
        UserWithdrawalActivity.start(context, Bundle().apply {
            putString("user_open_withdraw_type", WITHDRAW_TYPE_RED_PACKET)
        })
    }

    override fun openDetail() {
        HelloRouter.navigate(context, "/red_packet_detail")
    }

    override fun openStrategy() {
        info?.strategyUrl?.takeIf { it.isNotEmpty() }?.let { WebStarter.with(context).setUrl(it).start() }
    }

    override fun onAdvertClick(position: Int) {
        info?.advertLinks?.getOrNull(position)?.takeIf { it.isNotEmpty() }?.let {
            WebStarter.with(context).setUrl(it).start()
        }
    }

    companion object {
        const val WITHDRAW_TYPE_RED_PACKET = "1"
    }
}
