/*
 * Holds the rate setting, with the current rate and its minimum both 50 by default, and the labels
 * for its two ends.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.mvi.core.UIState

data class HitchRateState(
    val title: String = "",
    val minRate: Int = 50,
    val hitchRate: Int = 50,
    val leftDetail: String = "更多订单",
    val rightDetail: String = "更顺路"
) : UIState
