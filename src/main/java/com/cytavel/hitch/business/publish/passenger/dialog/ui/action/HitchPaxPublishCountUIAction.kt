/*
 * Declares the closed set of actions the passenger-count dialog can emit: a count change for a
 * passenger type, agent-call phone details with error message and code, and an agent-call flag.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.action

import com.cytavel.mvi.core.UIAction

sealed class HitchPaxPublishCountUIAction : UIAction {

    data class PaxCountUpdate(val paxType: Int, val count: Int) : HitchPaxPublishCountUIAction()

    data class updateAgentCallPhoneNum(
        val checkedCallCarForOther: Boolean,
        val callCarForOtherTelephoneNumber: String,
        val errorMsgCallCarFoOther: String,
        val errorCodeCallCarForOther: Int
    ) : HitchPaxPublishCountUIAction()

    data class IsAgentCall(val isAgentCall: Boolean) : HitchPaxPublishCountUIAction()

}
