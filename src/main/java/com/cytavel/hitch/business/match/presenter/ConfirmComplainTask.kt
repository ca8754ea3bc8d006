/*
 * Sends a complaint confirmation for a driver's matched order and, when the response succeeds,
 * hides the presenter view's loading state and shows a success message.
 */
package com.cytavel.hitch.business.match.presenter

import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.jingyao.freight.R

internal
class ConfirmComplainTask(private val tag: ComplainTagInfo,
                          private val driverMatchOrderInfo: DriverMatchOrderInfo,
                          private val presenter: HitchMatchDriverPresenterImpl) {
    suspend fun run() {
        // The tag index is sent as a string, together with the fixed value 2 and the order's
        // journey id; the presenter is also handed to the repository as its callback.
        val apiResponse = HitchCommonRepo.confirmComplain(tag.index.toString(),
                                    2, driverMatchOrderInfo.journeyId,
            callback = presenter
        )
        // On failure nothing more happens in this method, so the loading state is not hidden here.
        if (apiResponse.isSuccess()) {
            presenter.view.hideLoading()
            presenter.view.showMessage(presenter.getString(R.string.hitch_complain_success))
        }
    }
}
