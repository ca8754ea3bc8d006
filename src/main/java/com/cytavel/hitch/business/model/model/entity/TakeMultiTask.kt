/*
 * Takes the given tasks through HitchMarketRepo and reports the outcome on the presenter's view.
 * Only the first returned task decides the result: error code 0 opens the confirm dialog with its
 * status and dates.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImpl
import com.cytavel.hitch.business.model.model.api.TakeMultiTaskInfo
import com.cytavel.hitch.business.model.model.entity.MultiTask
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.jingyao.freight.R

suspend fun HitchDriverSuccessPresenterImpl.takeMultiTask(taskList: List<MultiTask>) {
    // One request entry per input task, in order.
    val reqList = taskList.map {
        TakeMultiTaskInfo(it.taskGroupCode, it.taskCode, it.userTags, it.expertId)
    }
    val resp = HitchMarketRepo.takeMultiTask("hitch_driv", "hitch_driv_homepage", reqList)
    if (resp.isSuccess()) {
        resp.data?.taskList?.firstOrNull()?.let {
            if (it.errorCode == 0) {
                view.showConfirmDialog(it.taskStatus, it.startDate, it.expireDate)
            } else {
                view.showError(context.getString(R.string.hitch_take_failed_retry_later))
            }
        } ?: view.showError(context.getString(R.string.hitch_take_failed_retry_later))
    } else {
        view.showError(context.getString(R.string.hitch_take_failed_retry_later))
    }
}
