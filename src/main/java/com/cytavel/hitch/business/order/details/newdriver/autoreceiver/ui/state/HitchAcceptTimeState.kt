/*
 * Holds the accept-time section: a title, the chosen acceptTime (default 15), an order start time,
 * and its options, which are empty by default.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.mvi.core.UIState

data class HitchAcceptTimeState(
    val title: String = "可以接受时间",
    val acceptTime: Int = 15,
    val orderStartTime: String = "",
    val acceptList: List<HitchAcceptTimeDetailState> = listOf()
) : UIState
