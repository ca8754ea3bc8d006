/*
 * Click action for reminding passengers to confirm. With more than one passenger it opens a
 * selection dialog, and the choice goes to RemindPaxSelectListener. Otherwise it calls the only
 * passenger, or their agent, directly. The click is tracked afterwards in every case.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.pool.dialog.HitchDriverSelectPaxCallDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

/**
 * 提醒乘客确认回调
 *
 * 业务逻辑：多个乘客时弹出选择对话框，单个乘客直接拨号
 */
class RemindPaxConfirmAction(
    private val paxList: List<DriverPaxJourney>,
    private val fragment: HitchDriverPoolAfterOrderDetailFragment,
    private val ubtParam: HashMap<String, String>
) : () -> Unit {
    override fun invoke() {
        // The decision uses paxList, but the dialog below is filled from the detail.
        if (paxList.size > 1) {
            // 多个乘客，弹出选择对话框
            val dialog = HitchDriverSelectPaxCallDialog.create()
            // The dialog lists the detail's paxJourneys rather than paxList, so the two lists can
            // differ.
            dialog.setPaxList(fragment.vm.detail.value?.paxJourneys.orEmpty())
            dialog.setOnPaxSelected(RemindPaxSelectListener(fragment))
            dialog.show(fragment.childFragmentManager)
        } else {
            // An empty paxList places no call, yet the click is still tracked below.
            paxList.getOrNull(0)?.let { journey ->
                // agentType == 1 为代叫乘客
                if (journey.agentType == 1) {
                    fragment.callAgentDirectly(journey)
                } else {
                    fragment.callPaxDirectly(journey)
                }
            }
        }
        // 提醒乘客点击确定后（拨打电话），打点
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_HELP_TO_CALL, ubtParam)
    }
}
