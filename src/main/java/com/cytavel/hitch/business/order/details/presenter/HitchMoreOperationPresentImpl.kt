/*
 * Reads a grey switch and, only when it is on, fetches the journey's complaint status, then
 * reports the result to the view. checkComplainVersionNew launches a coroutine on the presenter's
 * scope and passes the switch value to a callback. getComplainText starts a second launch inside
 * that callback for the repository call. Each branch ends in one onComplainStatus call with data,
 * a title, a success flag and an optional ComplainErr.
 */
package com.cytavel.hitch.business.order.details.presenter

import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.details.model.entity.ComplainErr
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.order.details.dialog.HitchMoreOperationDialog
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class HitchMoreOperationPresentImpl(context: Context, view: HitchMoreOperationPresent.View) : AbstractMustLoginPresenter(context, view), HitchMoreOperationPresent {

    var view: HitchMoreOperationPresent.View = view

    override fun getComplainText(passengerJourneyId: String, complainType: Int) {
        checkComplainVersionNew { checkVersion ->
            if (checkVersion) {
                coroutine.launch {
                    val response = HitchCommonRepo.getComplainStatus(passengerJourneyId, complainType, this@HitchMoreOperationPresentImpl)
                    val defaultTitle = context.getString(R.string.hitch_dialog_complain_title)
                    if (response.isSuccess) {
                        // Status 1 or 4 keeps the default complaint title; any other status, for
                        // example 2, switches to the check-complaint text.
                        val title = if (response.data.status == 1 || response.data.status == 4) defaultTitle else context.getString(R.string.hitch_check_complain)
                        view.onComplainStatus(response.data, title, true, null)
                    } else {
                        // Only the two error codes the dialog handles are passed on as a
                        // ComplainErr, with a null message turned into an empty string; other
                        // failures reach the view with no error.
                        if (response.code == HitchMoreOperationDialog.ERR_CODE_SHOW_DIALOG || response.code == HitchMoreOperationDialog.ERR_CODE_SHOW_TOAST) {
                            val err = ComplainErr(response.code, response.msg ?: "")
                            view.onComplainStatus(null, defaultTitle, false, err)
                        } else {
                            view.onComplainStatus(null, defaultTitle, false, null)
                        }
                    }
                }
            } else {
                // With the switch off, no request is made and the view gets the default title with
                // no data and no error.
                val title = context.getString(R.string.hitch_dialog_complain_title)
                view.onComplainStatus(null, title, false, null)
            }
        }
    }

    override fun checkComplainVersionNew(callBack: (Boolean) -> Unit) {
        // The callback is invoked from within this launched coroutine rather than directly by the
        // caller.
        coroutine.launch {
            runComplainVersionCheck(callBack)
        }
    }

    /** The newer complaint flow is on where the grey switch "hitch.complain.version.new" is. */
    private fun runComplainVersionCheck(callBack: (Boolean) -> Unit) {
        callBack(HitchGreyConfigManager.isGreyOpen(context, "hitch.complain.version.new"))
    }
}
