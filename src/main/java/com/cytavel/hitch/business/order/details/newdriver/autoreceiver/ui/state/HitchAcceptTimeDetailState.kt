/*
 * Holds one selectable accept-time option; the default label and acceptTime both use 15, so they
 * should be changed together.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.mvi.core.UIState

data class HitchAcceptTimeDetailState(
    val detail: String = "前后15分钟",
    val acceptTime: Int = 15,
    val checked: Boolean = false
) : UIState
