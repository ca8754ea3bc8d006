/*
 * Immutable UI state for one selectable seat-count option: its label, count, and enabled and
 * checked flags.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.mvi.core.UIState

data class HitchSeatDetailState(
    val detail: String = "1座",
    val seatCount: Int = 1,
    val enabled: Boolean = true,
    val checked: Boolean = false
) : UIState
