/*
 * Sends a driver's auto-take-order settings and routes the result back through the presenter and
 * the dialog's loading callback. On success the presenter is told the status changed. Code 10000
 * starts face verification: if it succeeds, the presenter's openAutoTakeOrder receives the same
 * condition, dialog and callback, and if it fails, -1 is reported and a toast is shown. Any other
 * code is passed to presenter.onFailed, and -1 is reported.
 */
package com.cytavel.hitch.business.match.presenter

import android.widget.Toast
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.jingyao.freight.R

internal class ModifyAutoTakeOrderTask(private val condition: AutoReceiveCondition,
                                       private val presenter: HitchMatchDriverPresenterImpl,
                                       private val autoType: String,
                                       private val dialog: AutoTakeOrderDialog,
                                       private val callback: AutoTakeOrderDialog.LoadingStatusCallback) {
    suspend fun run() {
        // journeyId and lineId are read from the presenter when the request is made, not when the
        // task is built.
        val response =
                HitchDriverRepo.modifyAutoReceiveRequest(condition.hitchRate, condition.seatCount,
                                            condition.acceptTime, presenter.journeyId, autoType, presenter.lineId,
                                            condition.weeks, condition.phoneNotice, condition.acceptStartTime,
                                            condition.acceptEndTime, callback = presenter,
                )
        if (response.isSuccess()) {
            presenter.changeStatusSuccess(dialog, callback, true)
        } else {
            val errCode = response.code
            // code 10000 asks for face verification before retrying
            if (errCode == 10000) {
                HitchFaceAuthManager.startFaceAuth(presenter.context, response.msg, object : IFaceAuth.OnAuthListener {
                    override fun onAuthFail(errCode: String?, errMsg: String?) {
                        // Reporting -1 here resolves the loading callback that the 10000 branch
                        // left open.
                        callback.callback(-1)
                        // Falls back to the localized failure text when the returned message is
                        // null or empty.
                        Toast.makeText(presenter.context, if (errMsg.isNullOrEmpty()) presenter.getString(R.string.hitch_face_auth_fail) else errMsg, Toast.LENGTH_SHORT).show()
                    }

                    override fun onAuthSuccess(data: AuthSuccessData?) {
                        presenter.view.showMessage(presenter.context.getString(R.string.hitch_srrz_success))
                        // The verified flow continues with the same condition, dialog and
                        // callback, so the dialog's loading state is handled by openAutoTakeOrder.
                        presenter.openAutoTakeOrder(condition, dialog, callback)
                    }
                })
            } else {
                presenter.onFailed(errCode, response.msg ?: "")
            }
            // -1 is reported here only for codes other than 10000; for 10000 the face-auth
            // listener reports the outcome later.
            if (errCode != 10000) {
                callback.callback(-1)
            }
        }

    }
}
