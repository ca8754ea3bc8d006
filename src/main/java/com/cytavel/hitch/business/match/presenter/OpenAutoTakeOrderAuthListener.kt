/*
 * Handles the result of face verification for opening auto take-order. A failure reports -1 to the
 * dialog's loading callback and shows a toast, while a success shows a confirmation and passes the
 * same condition, dialog and callback to the presenter's openAutoTakeOrder.
 */
package com.cytavel.hitch.business.match.presenter

import android.widget.Toast
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.jingyao.freight.R

internal class OpenAutoTakeOrderAuthListener(private val callback: AutoTakeOrderDialog.LoadingStatusCallback,
                                             private val presenter: HitchMatchDriverPresenterImpl,
                                             private val condition: AutoReceiveCondition,
                                             private val dialog: AutoTakeOrderDialog) : IFaceAuth.OnAuthListener {
    /**
     * -1 tells the dialog to leave its loading state; if the error text is null or empty, the
     * localized failure message is shown.
     */
    override fun onAuthFail(errCode: String?, errMsg: String?) {
        callback.callback(-1)
        Toast.makeText(presenter.context, if (errMsg.isNullOrEmpty()) presenter.getString(R.string.hitch_face_auth_fail) else errMsg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Loading is not resolved here; the callback is handed on to openAutoTakeOrder, which becomes
     * responsible for it.
     */
    override fun onAuthSuccess(data: AuthSuccessData?) {
        presenter.view.showMessage(presenter.context.getString(R.string.hitch_srrz_success))
        presenter.openAutoTakeOrder(condition, dialog, callback)
    }
}
