/*
 * Saves a driver's order-trusteeship settings, first signalling 1 to the dialog's loading callback
 * and then sending the request. On success the presenter is told the status changed. Code 10000
 * starts face verification when a context is available: a successful check hands the same
 * condition, dialog and callback to presenter.modifyOrderTrusteeship, and a failed one reports -1
 * and shows a toast. Other codes go to presenter.onFailed and report -1.
 */
package com.cytavel.hitch.business.match.presenter

import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.hitchplatform.utils.showToast
import com.jingyao.freight.R

internal class ModifyOrderTrusteeshipTask(private val callback: OrderTrusteeshipDialog.LoadingStatusCallback,
                                          private val presenter: HitchMatchDriverPresenterImpl,
                                          private val condition: OrderTrusteeshipCondition,
                                          private val dialog: OrderTrusteeshipDialog) {
    suspend fun run() {
        // 1 is reported before the request, so every path below must end by reporting another
        // status or by passing the callback on.
        callback.callback(1)
        val response = HitchDriverRepo.modifyOrderTrusteeship(presenter.journeyId, condition.acceptTime, condition.acceptStartTime, condition.acceptEndTime,
                                            condition.startDistance, condition.endDistance, condition.hitchRate, condition.poolType,
           condition.highWayFee
        )
        if (response.isSuccess()) {
            presenter.changeOrderTrusteeshipStatusSuccess(dialog, callback, true)
        } else {
            val errCode = response.code
            // code 10000 asks for face verification before retrying
            if (errCode == 10000) {
                // Without a context face verification cannot start, so -1 is reported at once and
                // the let block below is skipped.
                if (presenter.context == null) callback.callback(-1)
                presenter.context?.let { ctx ->
                    HitchFaceAuthManager.startFaceAuth(ctx, response.msg, object : IFaceAuth.OnAuthListener {
                        override fun onAuthFail(errCode: String?, errMsg: String?) {
                            callback.callback(-1)
                            // The toast is skipped when the context is gone, but -1 has already
                            // been reported.
                            presenter.context?.showToast(
                                if (errMsg.isNullOrEmpty()) presenter.context?.getString(R.string.hitch_face_auth_fail) else errMsg
                            )
                        }

                        override fun onAuthSuccess(data: AuthSuccessData?) {
                            // An empty message is shown if the context has become null by the time
                            // verification succeeds.
                            presenter.view.showMessage(presenter.context?.getString(R.string.hitch_srrz_success) ?: "")
                            presenter.modifyOrderTrusteeship(condition, dialog, callback)
                        }
                    })
                }

            } else {
                presenter.onFailed(errCode, response.msg ?: "")
            }
            // For code 10000 the callback is resolved by the face-auth branch, either at once for
            // a null context or later by the listener.
            if (errCode != 10000) {
                callback.callback(-1)
            }
        }
    }
}
