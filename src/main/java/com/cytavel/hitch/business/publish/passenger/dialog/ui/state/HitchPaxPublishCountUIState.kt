package com.cytavel.hitch.business.publish.passenger.dialog.ui.state

import com.cytavel.mvi.core.UIState

/** The people count dialog: titles, rows, booking for someone else, and the confirm button. */
data class HitchPaxPublishCountUIState(
    val title: String = "",
    val subTitle: String = "",
    val paxCountLatest: List<PaxPublishChoosePaxCountItemState> = emptyList(),
    val agentString: String = "",
    val isCanAgentCall: Boolean = true,
    val isAgentCallSwitchOpen: Boolean = false,
    val paxPhoneString: String = "",
    val errorMsgCallCarForOther: String = "",
    val errorCodeCallCarForOther: Int = 0,
    /** The confirm button is greyed. */
    val buttonAshOrNot: Boolean = false
) : UIState
