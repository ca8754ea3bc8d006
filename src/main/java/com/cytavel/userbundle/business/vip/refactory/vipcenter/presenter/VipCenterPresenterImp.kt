package com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.vip.refactory.VipCenterAction
import com.cytavel.userbundle.business.vip.refactory.VipService
import com.cytavel.userbundle.business.vip.refactory.VipTaskClaimAction
import com.cytavel.userbundle.business.vip.refactory.VipTaskStartAction
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

class VipCenterPresenterImp(context: Context, private val view: VipCenterPresenter.View) :
    AbstractMustLoginPresenter(context, view), VipCenterPresenter {

    private var tabsSet = false

    private val service: VipService
        get() = UserNetClient.createService(VipService::class.java)

    override fun loadData() = load(first = true)

    override fun refresh() = load(first = false)

    private fun load(first: Boolean) {
        coroutine.launch {
            val response = service.getVipCenter(VipCenterAction()).await()
            val data = response.data
            if (!response.isSuccess || data == null) {
                view.onNoData()
                onFailed(response.code, response.msg)
                return@launch
            }
            view.showUserInfo(data.userInfo)
            if (first) {
                view.showUserLevel(data.userLevel, data.properties)
            } else {
                view.updateProperties(data.userLevel, data.properties)
            }
            if (!tabsSet) {
                tabsSet = true
                view.setupTabs(!data.dailyTasks.isNullOrEmpty(), !data.surpriseTasks.isNullOrEmpty())
            }
            view.showDailyTasks(data.dailyTasks)
            view.showSurpriseTasks(data.surpriseTasks)
        }
    }

    override fun startTask(taskGuid: String) {
        coroutine.launch {
            val response = service.startTask(VipTaskStartAction(taskGuid)).await()
            if (response.isSuccess) refresh() else onFailed(response.code, response.msg)
        }
    }

    override fun claimTask(taskGuid: String) {
        coroutine.launch {
            val response = service.claimTask(VipTaskClaimAction(taskGuid)).await()
            val reward = response.data
            if (!response.isSuccess || reward == null) {
                onFailed(response.code, response.msg)
                return@launch
            }
            if (reward.couponNum > 0) view.showCouponList(reward)
            refresh()
        }
    }
}
