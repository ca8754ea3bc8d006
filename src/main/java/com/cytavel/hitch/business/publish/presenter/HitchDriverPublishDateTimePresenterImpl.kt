package com.cytavel.hitch.business.publish.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Asks the server whether the driver has another route near the picked departure; confirm stays
 * possible while the answer is pending or the check fails, a conflict disables it with the reason.
 */
class HitchDriverPublishDateTimePresenterImpl(
    context: Context,
    private val view: HitchDriverPublishDateTimePresenter.View
) : AbstractPresenter(context, view as? ErrorMessageView), HitchDriverPublishDateTimePresenter {

    private var checkJob: Job? = null

    override fun checkConflict(date: String, driverJourneyGuid: String?) {
        // only the last picked time counts
        checkJob?.cancel()
        checkJob = coroutine.launch {
            val response = HitchDriverRepo.checkConflictDriverJourney(date, driverJourneyGuid)
            val result = response.data
            if (response.isSuccess && result != null && result.conflict) {
                view.setConfirmEnable(false, result.conflictText ?: "")
            } else {
                view.setConfirmEnable(true, "")
            }
        }
    }
}
