/*
 * Immutable UI state for a seat picker: a title, the chosen count, and its option states.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.mvi.core.UIState

data class HitchSeatState(
    val title: String = "",
    val seatCount: Int = 1,
    val seatList: List<HitchSeatDetailState> = emptyList()
) : UIState
