/*
 * Finishes a free-order submission: closes the confirm dialog, shows success or failure by result,
 * then reloads the detail.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderConfirmDialog
import com.cytavel.vehicle.aac.Resource

/**
 * 处理免配结果 + 刷新详情
 *
 * @param dialog 免配确认弹窗（关闭）
 * @param amount 免配金额（用于成功弹窗展示）
 * @param resource 接口返回资源
 */
internal suspend fun HitchDriverPoolAfterOrderDetailFragment.handleFreeOrderResult(
    dialog: HitchDriverFreeOrderConfirmDialog,
    amount: Int,
    resource: Resource<Any>,
) {
    // 免配提交成功、失败都要关闭免配确认弹窗
    dialog.dismiss()
    // Any resource that is not Resource.Success takes the failure branch, with its message.
    if (resource is Resource.Success) {
        showFreeOrderSuccess(amount)
    } else {
        showFreeOrderFailure(resource.message)
    }
    // The refresh runs after both outcomes.
    vm.refreshDetail(vm.detail.value?.driverJourneyGuid.orEmpty())
}
