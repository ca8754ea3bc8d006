/*
 * Checks a phone number for calling a car for someone else through the repository. Any new error
 * is reported to tracking, and the result then goes to the count dialog to set its button state
 * and error text.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.publish.view.HitchSelectCountDialog
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues

internal class ChoosePeopleCountCallCarForOtherAction(
    private val telephoneNumber: String,
    private val presenter: HitchPublishPassengerMainPresenterImpl,
    private val countDialog: HitchSelectCountDialog
) : suspend () -> Unit {
    override suspend fun invoke() {
        val response = HitchPassengerRepo.checkCallCarForOtherPhone(telephoneNumber, null)
        // For code 0 the message stays empty; for a non-zero code it is the response message, or
        // empty when that is null.
        var errorMsg = if (response.code != 0) response.msg ?: "" else ""
        // The confirm button is enabled for code 0 or 1, or for any code that comes back without a message.
        val nullOrEmpty = response.code == 0 ||
                response.code == 1 ||
                response.msg.isNullOrEmpty()
        // Tracking fires only for a non-empty message that differs from
        // presenter.agentCallErrorMsg. For example, code 2 carrying that same message sends no
        // event.
        if (errorMsg.isNotEmpty() && errorMsg != presenter.agentCallErrorMsg) {
            presenter.paxPublishExposeUbt(HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CALL_CAR_FOR_OTHER_ERROR, "", "", errorMsg)
        }
        countDialog.updateCallCarForOther(enable = nullOrEmpty, errorMsg = errorMsg, errorCode = response.code)
    }
}
