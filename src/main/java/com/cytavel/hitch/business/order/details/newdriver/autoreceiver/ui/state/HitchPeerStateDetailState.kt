/*
 * One selectable passenger option, holding its label, the status code it stands for and whether it
 * is checked.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.mvi.core.UIState

data class HitchPeerStateDetailState(
    val detail: String = "有同行人员",
    val peerStatus: Int = 1,
    val checked: Boolean = false
) : UIState
