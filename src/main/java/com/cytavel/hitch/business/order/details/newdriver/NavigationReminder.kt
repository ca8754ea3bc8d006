/*
 * Chooses which presenter request reminds the passenger, based on one AB test switch. Only one of
 * the two calls runs.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.main.common.config.HitchABTestManager

/**
 * 根据 AB 实验开关选择提醒乘客的方式
 * */
internal suspend fun HitchDriverOrderDetailAfterFragment.navigationReminder() {
    if (HitchABTestManager.isEnabled("driver.remind.passenger.on.the.way")) {
        getPresenter().getRemindPaxOnTheWay()
    } else {
        getPresenter().getReminder()
    }
}
