/*
 * Composes the auto-receive detail screen from section states, each defaulting to a freshly built
 * instance. A no-argument constructor therefore gives a complete state, and copy can replace one
 * section at a time.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.mvi.core.UIState

data class HitchAutoReceiveDetailState(
    val title: String = "",
    val rateInfo: HitchRateState = HitchRateState(),
    val seatInfo: HitchSeatState = HitchSeatState(),
    val acceptTime: HitchAcceptTimeState = HitchAcceptTimeState(),
    val peerInfo: HitchPeerState = HitchPeerState(),
    val phoneNotice: HitchPhoneNoticeState = HitchPhoneNoticeState(),
    val bottomButtonState: HitchButtonState = HitchButtonState()
) : UIState
