package com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity

/**
 * The membership page: the member, the level and its rights, and the growth tasks.
 */
interface VipCenterPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, MessageView {
        fun showUserInfo(user: UserInfo?)
        fun showUserLevel(userLevelEntity: UserLevelEntity?, properties: MutableList<PropertyEntity>?)
        fun updateProperties(userLevelEntity: UserLevelEntity?, properties: MutableList<PropertyEntity>?)
        fun setupTabs(daily: Boolean, surprise: Boolean)
        fun showDailyTasks(dailyTasks: MutableList<DailyTasksEntity>?)
        fun showSurpriseTasks(surpriseTasks: MutableList<SurpriseTasksEntity>?)
        fun showCouponList(surpriseRewardEntity: SurpriseRewardEntity)
        fun onNoData()
    }

    fun loadData()
    fun refresh()
    fun startTask(taskGuid: String)
    fun claimTask(taskGuid: String)
}
