/*
 * Collects the settings from the order trusteeship dialog into a condition and passes it to the
 * dialog's confirm listener, together with the dialog and a new loading callback. Nothing happens
 * when no listener is set. The function code it picks also decides which click event is logged.
 */
package com.cytavel.hitch.business.publish.view

import com.cytavel.hitch.business.main.view.HitchOrderTrusteeshipSeekBarView
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.jingyao.freight.R

internal class OrderTrusteeshipConfirmAction(
    private val dialog: OrderTrusteeshipDialog,
) : () -> Unit {
    override fun invoke() {
        dialog.onConfirmClickListener?.let {
            val condition = OrderTrusteeshipCondition()
            condition.acceptTime = dialog.selectAcceptTime
            // Start and end times are sent as millisecond strings, or as empty strings when no
            // time was chosen.
            condition.acceptStartTime = dialog.driverStartTime?.millis?.toString() ?: ""
            condition.acceptEndTime = dialog.driverEndTime?.millis?.toString() ?: ""
            condition.startDistance =
                dialog.view?.findViewById<HitchOrderTrusteeshipSeekBarView>(R.id.seekBarToStartPoint)!!.getCurrentProgress()
            condition.endDistance =
                dialog.view?.findViewById<HitchOrderTrusteeshipSeekBarView>(R.id.seekBarToEndPoint)!!.getCurrentProgress()
            condition.hitchRate =
                dialog.view?.findViewById<HitchOrderTrusteeshipSeekBarView>(R.id.seekBarToHitchRate)!!.getCurrentProgress()
            condition.poolType = dialog.choiceSeatType
            condition.highWayFee = dialog.rgHighCharge
            // The branches are checked in order. Entrance 1 gives 1 whatever the config. Otherwise
            // a config type other than 1, including a missing config, gives 2. After that, modify
            // gives 3, and anything else gives 4. For example, entrance 0 with config type 1 and
            // no modify gives 4 and logs the stop event.
            condition.function = when {
                dialog.entrance == 1 -> {
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_START_TRUSTEESHIP, dialog.ubtParams)
                    1
                }
                dialog.orderTrusteeshipDetailConfig?.type != 1 -> {
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_START_TRUSTEESHIP, dialog.ubtParams)
                    2
                }
                dialog.getIsModify() -> {
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_REVISE_TRUSTEESHIP, dialog.ubtParams)
                    3
                }
                else -> {
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_STOP_TRUSTEESHIP, dialog.ubtParams)
                    4
                }
            }
            it.onConfirmClick(condition, dialog, OrderTrusteeshipLoadingCallback(dialog))
        }
    }
}
