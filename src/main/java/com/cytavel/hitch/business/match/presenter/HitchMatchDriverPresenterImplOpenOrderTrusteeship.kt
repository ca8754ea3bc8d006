/*
 * Opens order trusteeship for the current journey. It reports a loading status, sends the
 * condition fields to the driver repository, and then passes the result to the success handler, to
 * a face-auth flow or to the failure handler.
 */
package com.cytavel.hitch.business.match.presenter

import com.cytavel.facebundle.IFaceAuth
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import kotlinx.coroutines.launch

internal suspend fun HitchMatchDriverPresenterImpl.openOrderTrusteeship(
    loadingStatusCallback: OrderTrusteeshipDialog.LoadingStatusCallback, condition: OrderTrusteeshipCondition,
    dialog: OrderTrusteeshipDialog
) {
    // Status 1 goes out before the suspending request. Later status changes come from the success
    // handler, the auth listener or the -1 below.
    loadingStatusCallback.callback(1)
    val response = HitchDriverRepo.openOrderTrusteeship(
        journeyId, condition.acceptTime, condition.acceptStartTime, condition.acceptEndTime, condition.startDistance,
        condition.endDistance, condition.hitchRate, condition.poolType, condition.highWayFee
    )
    when {
        response.isSuccess -> changeOrderTrusteeshipStatusSuccess(dialog, loadingStatusCallback, true)
        // 10000: face verification is required first
        response.code == 10000 -> {
            // With a null context the 10000 case does nothing further. The listener gets the
            // callback, the presenter, the condition and the dialog.
            context?.also {
                HitchFaceAuthManager.startFaceAuth(it, response.msg, OpenOrderTrusteeshipAuthListener(loadingStatusCallback, this, condition, dialog))
            }
        }
        else -> onFailed(response.code, response.msg ?: "")
    }
    // Status -1 is sent only on the else branch. Success and code 10000 leave the status to their
    // own handlers.
    if (!response.isSuccess && response.code != 10000) {
        loadingStatusCallback.callback(-1)
    }
}
