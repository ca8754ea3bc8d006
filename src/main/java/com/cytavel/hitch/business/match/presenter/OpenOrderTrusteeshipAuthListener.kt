/*
 * Handles the result of face verification for opening order trusteeship. A failure reports -1 to
 * the dialog's loading callback and shows a toast when a context exists, while a success shows a
 * confirmation and passes the same condition, dialog and callback to the presenter's
 * openOrderTrusteeship.
 */
package com.cytavel.hitch.business.match.presenter

import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.hitchplatform.utils.showToast
import com.jingyao.freight.R

internal class OpenOrderTrusteeshipAuthListener(private val callback: OrderTrusteeshipDialog.LoadingStatusCallback,
                                                private val presenter: HitchMatchDriverPresenterImpl,
                                                private val condition: OrderTrusteeshipCondition,
                                                private val dialog: OrderTrusteeshipDialog) : IFaceAuth.OnAuthListener {
    /**
     * -1 is reported even when the context is null, in which case the toast is skipped.
     */
    override fun onAuthFail(errCode: String?, errMsg: String?) {
        callback.callback(-1)
        // A null or empty error message falls back to the localized failure text.
        presenter.context?.showToast(
            if (errMsg.isNullOrEmpty()) presenter.context?.getString(R.string.hitch_face_auth_fail) else errMsg
        )
    }

    override fun onAuthSuccess(data: AuthSuccessData?) {
        // A missing context gives an empty confirmation message, but the flow still goes on to
        // openOrderTrusteeship, which takes over the loading callback.
        presenter.view.showMessage(presenter.context?.getString(R.string.hitch_srrz_success) ?: "")
        presenter.openOrderTrusteeship(condition, dialog, callback)
    }
}
