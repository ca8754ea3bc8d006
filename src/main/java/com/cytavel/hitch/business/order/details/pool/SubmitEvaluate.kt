/*
 * Submits a passenger evaluation via the common repository, using the current driver journey and
 * the chosen passenger's journey and id. On success it closes the dialog, shows a success dialog
 * when possible, and refreshes the detail. On failure nothing is closed or refreshed, so the user
 * stays in the dialog.
 */
package com.cytavel.hitch.business.order.details.pool

import android.app.Activity
import android.content.Context
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.order.evaluate.view.EvaluateDialog
import com.cytavel.hitch.business.order.evaluate.view.EvaluateSuccDialog

/**
 * 提交乘客评价
 *
 * @param type 评价类型
 * @param paxJourney 当前被评价的乘客
 * @param score 评分
 * @param content 评价内容
 * @param tagsList 评价标签列表
 * @param dialog 评价弹窗（提交成功后关闭）
 * @param ctx 上下文（Activity 用于弹出成功弹窗）
 */
internal suspend fun HitchDriverPoolAfterOrderDetailFragment.submitEvaluate(
    type: Int,
    paxJourney: DriverPaxJourney?,
    score: Int,
    content: String,
    tagsList: ArrayList<EvaluateTag>,
    dialog: EvaluateDialog,
    ctx: Context,
) {
    // A missing passenger or unloaded detail turns the ids into empty strings before the request.
    val response = HitchCommonRepo.doEvaluate(
        type,
        paxJourney?.passengerJourneyGuid.orEmpty(),
        vm.detail.value?.driverJourneyGuid.orEmpty(),
        score, content, tagsList,
        paxJourney?.passengerId.orEmpty(), ""
    )
    if (response.isSuccess) {
        dialog.dismiss()
        // 页面仍在时展示评价成功弹窗
        if (ctx is Activity && !ctx.isFinishing) {
            EvaluateSuccDialog(type, ctx).show()
        }
        // The guid is read again from vm.detail after the request returns.
        vm.refreshDetail(vm.detail.value?.driverJourneyGuid.orEmpty())
    }
}
