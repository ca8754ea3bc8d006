/*
 * Handles the result of a face authentication started before opening order trusteeship for one
 * driver order. On failure it shows a toast with the returned message, or a fallback string when
 * none is given, and dismisses the dialog. On success it shows a confirmation message and, inside
 * the presenter's coroutine, builds OpenOrderTrusteeshipSuccessAction from the detail, order
 * number, condition, dialog and callback it was given.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.hitchplatform.utils.showToast
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class OpenOrderTrusteeshipAuthListener(
    private val presenter: HitchPublishDriverPresenterImpl,
    private val detail: DriverOrderDetail,
    private val orderNo: String,
    private val condition: OrderTrusteeshipCondition,
    private val dialog: OrderTrusteeshipDialog?,
    private val callback: OrderTrusteeshipDialog.LoadingStatusCallback
) : IFaceAuth.OnAuthListener {

    override fun onAuthFail(errCode: String?, errMsg: String?) {
        // With a null context no toast is shown, but the dialog below is still dismissed.
        presenter.context?.apply {
            showToast(this, if (errMsg.isNullOrEmpty()) {
                presenter.context?.getString(R.string.hitch_face_auth_fail)
            } else {
                errMsg
            })
        }
        // The dialog is nullable, so nothing happens when none was passed.
        dialog?.dismiss()
    }

    override fun onAuthSuccess(data: AuthSuccessData?) {
        // Falls back to an empty message when the context is null.
        presenter.view.showMessage(
            presenter.context?.getString(R.string.hitch_srrz_success)
                ?: ""
        )
        // If the presenter's coroutine is null, nothing is launched and this method leaves the
        // dialog open.
        presenter.coroutine?.launch {
            OpenOrderTrusteeshipSuccessAction(
                presenter, detail, orderNo, condition, dialog, callback
            )
        }
    }
}
