/*
 * State of the phone-notice toggle, holding its title, subtitle, on/off status and whether it is
 * shown.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.mvi.core.UIState

data class HitchPhoneNoticeState(
    val title: String = "电话提醒",
    val subTitle: String = "抢到后会以电话的方式提醒你",
    val status: Boolean = false,
    val showed: Boolean = false
) : UIState
