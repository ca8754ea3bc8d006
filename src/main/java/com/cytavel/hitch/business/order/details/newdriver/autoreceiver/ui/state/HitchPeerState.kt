/*
 * Holds the fellow-passenger section: its title, selected status (-1 by default), description
 * lines, one detail state per option, and whether it is shown.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.mvi.core.UIState

data class HitchPeerState(
    val title: String = "车上同行人员",
    val peerStatus: Int = -1,
    val describeList: List<String> = emptyList(),
    val peerList: List<HitchPeerStateDetailState> = emptyList(),
    val showed: Boolean = false
) : UIState
