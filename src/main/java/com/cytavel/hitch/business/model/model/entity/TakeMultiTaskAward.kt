package com.cytavel.hitch.business.model.model.entity

import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImpl
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.jingyao.freight.R

suspend fun HitchDriverSuccessPresenterImpl.takeMultiTaskAward(
    taskGuid: String,
    stageNo: Int,
    index: Int
) {
    val resp = HitchMarketRepo.takeMultiTaskAward(taskGuid, stageNo)
    if (resp.isSuccess()) {
        // On failure showMatchProgress is never called, so the item at index keeps its state.
        view.showMatchProgress(index, true)
    } else {
        view.showError(context.getString(R.string.hitch_take_failed_retry_later))
    }
}
