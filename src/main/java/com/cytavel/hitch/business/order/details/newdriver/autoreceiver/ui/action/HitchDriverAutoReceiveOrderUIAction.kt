/*
 * Lists the user actions of the auto-receive screen: one bottom-button click plus one action for
 * each editable setting, and each setting action carries its new value.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.action

import com.cytavel.mvi.core.UIAction

sealed class HitchDriverAutoReceiveOrderUIAction : UIAction {
    /**
     * This is an object because the click carries no data, so one shared instance serves every
     * click.
     */
    object BottomButtonClickAction : HitchDriverAutoReceiveOrderUIAction()

    data class HitchRateModifyAction(val hitchRate: Int) : HitchDriverAutoReceiveOrderUIAction()

    data class SeatCountModifyAction(val seatCount: Int) : HitchDriverAutoReceiveOrderUIAction()

    data class AcceptTimeModifyAction(val acceptTime: Int) : HitchDriverAutoReceiveOrderUIAction()

    data class PhoneNoticeModifyAction(val phoneNotice: Boolean) : HitchDriverAutoReceiveOrderUIAction()

    data class PeerStatusModifyAction(val peerStatus: Int) : HitchDriverAutoReceiveOrderUIAction()

}
