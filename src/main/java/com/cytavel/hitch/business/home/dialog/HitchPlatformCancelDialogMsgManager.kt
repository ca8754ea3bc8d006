/*
 * Shows the platform cancellation notice on the home page, built from JSON cached in two
 * preference stores: one for hitch orders and one for same-city express orders. showCancelDialog
 * reads both strings, parses whichever are non-empty, and hands each parsed entity to its own show
 * helper, express before hitch. Each helper shows a DialogFragment on the activity's
 * FragmentManager and then blanks its cache string, so a stored notice is shown once. The caller's
 * onDismiss runs immediately when nothing is shown, otherwise when the last shown dialog is
 * dismissed. Only the hitch path logs exposure events, picked from the entity's business type and
 * cancel type.
 */
package com.cytavel.hitch.business.home.dialog

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.express.cancel.model.ExpressOrderCancelDialogEntity
import com.cytavel.hitch.business.express.cancel.platform.ExpressPlatformOrderCancelDialog
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.hitch.business.order.cancel.ubt.CancelUbt
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchEvent
import com.cytavel.hitch.utils.toJson
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.utils.JsonUtils
import java.util.HashMap

internal object HitchPlatformCancelDialogMsgManager {
    /**
     * Whenever a dialog is shown, context must be a FragmentActivity, because both show helpers
     * cast it to reach supportFragmentManager.
     */
    fun showCancelDialog(context: Context?, onDismiss: (() -> Unit)? = null) {
        // A null context shows nothing but still runs onDismiss, as every path that shows no
        // dialog does.
        if (context == null) {
            onDismiss?.invoke()
            return
        }
        val hitchCancelDialogDataStr = HitchSp.getCacheSp().cancelDialogCache
        val expressCancelDialogDataStr = HitchSp.getExpressBizSp().cancelDialogData
        // The four branches follow which strings are non-empty: neither, hitch only, express only,
        // or both. For example, a non-empty hitch string with a null express string takes the
        // hitch-only branch.
        if (hitchCancelDialogDataStr.isNullOrEmpty() && expressCancelDialogDataStr.isNullOrEmpty()) {
            onDismiss?.invoke()
        } else if (!hitchCancelDialogDataStr.isNullOrEmpty() && expressCancelDialogDataStr.isNullOrEmpty()) {
            //只有顺风单消息
            val hitchOrderCancelDialogEntity =
                JsonUtils.fromJson(hitchCancelDialogDataStr, OrderCancelDialogEntity::class.java)
            // When parsing yields null, the message is treated as absent: nothing is shown and
            // onDismiss runs at once.
            if (null == hitchOrderCancelDialogEntity) {
                onDismiss?.invoke()
            } else {
                showHitchCancelDialog(context, hitchOrderCancelDialogEntity, onDismiss)
            }

        } else if (hitchCancelDialogDataStr.isNullOrEmpty()) {
            //只有同城急送单消息
            val expressCancelDialogEntity = JsonUtils.fromJson(
                expressCancelDialogDataStr,
                ExpressOrderCancelDialogEntity::class.java
            )
            if (null == expressCancelDialogEntity) {
                onDismiss?.invoke()
            } else {
                showExpressCancelDialog(context, expressCancelDialogEntity, onDismiss)
            }
        } else {
            // Both strings are parsed before anything is shown, so the shared counter below can be
            // sized from how many entities actually parsed.
            val hitchOrderCancelDialogEntity =
                JsonUtils.fromJson(hitchCancelDialogDataStr, OrderCancelDialogEntity::class.java)
            val expressCancelDialogEntity = JsonUtils.fromJson(
                expressCancelDialogDataStr,
                ExpressOrderCancelDialogEntity::class.java
            )
            // The express dialog is requested before the hitch one. onDismiss runs once, when the
            // last of the dialogs shown is dismissed.
            var shown = listOfNotNull(expressCancelDialogEntity, hitchOrderCancelDialogEntity).size
            // onEachDismiss wraps the caller's callback: each dismissal decrements shown, and
            // onDismiss fires only when the count reaches zero. If both entities parse, shown = 2;
            // dismissing the express dialog leaves 1, and dismissing the hitch dialog reaches 0
            // and calls onDismiss. If only the express entity parses, shown = 1 and its single
            // dismissal finishes.
            val onEachDismiss: () -> Unit = { if (--shown == 0) onDismiss?.invoke() }
            if (null != expressCancelDialogEntity) {
                //优先处理同城急送单
                showExpressCancelDialog(context, expressCancelDialogEntity, onEachDismiss)
            }
            if (null != hitchOrderCancelDialogEntity) {
                //后续处理顺风单
                showHitchCancelDialog(context, hitchOrderCancelDialogEntity, onEachDismiss)
            } else if (null == expressCancelDialogEntity) {
                // Here neither entity parsed, so shown is 0 and no dialog will ever call
                // onEachDismiss; onDismiss is therefore invoked directly.
                onDismiss?.invoke()
            }
        }
    }

    /**
     * Logs the exposure event and shows HitchPlatformCancelDialog. It then tracks a second
     * exposure record carrying the passenger and driver journey guids, clears the hitch cache, and
     * forwards dismissal to onDismiss.
     */
    private fun showHitchCancelDialog(
        context: Context,
        data: OrderCancelDialogEntity,
        onDismiss: (() -> Unit)?
    ) {
        //曝光埋点
        logCancelDialogUbt(context, data)

        HitchPlatformCancelDialog.newInstance(data).run {
            show((context as FragmentActivity).supportFragmentManager)
            // A missing driver detail or guid becomes an empty string, so the business-info map
            // holds only non-null values.
            val driverOrderJourneyGuid = data.driverOrderDetail?.driverJourneyGuid ?: ""
            // putAllBusinessInfo returns a nullable result, and HiUBT tracks it only when a value
            // comes back. pass_journey_status is always sent as "-1".
            CancelUbt.Expose.EXPOSE_PAX_CANCELED_NOTIFY_POPUP_APP_HOME_NEW
                .putAllBusinessInfo(
                    mapOf<String, String>(
                        Pair(
                            "pass_journey_guid",
                            data.orderGuid ?: ""
                        ),
                        Pair(
                            "driv_journey_guid",
                            driverOrderJourneyGuid
                        ),
                        Pair(
                            "pass_journey_status",
                            "-1"
                        ),
                    )
                )
                ?.let { HiUBT.getInstance().track(it) }
            //弹窗弹出后清除sp中的订单
            HitchSp.getCacheSp().cancelDialogCache = ""
            // Within this helper, dismissal is the only point where the caller's callback is
            // forwarded.
            setOnDismissListener {
                onDismiss?.invoke()
            }
        }
    }

    /**
     * Runs the same show-then-clear sequence for the express entity, with no exposure logging. It
     * blanks the express store's cancelDialogData rather than the hitch cache.
     */
    private fun showExpressCancelDialog(
        context: Context,
        data: ExpressOrderCancelDialogEntity,
        onDismiss: (() -> Unit)?
    ) {
        ExpressPlatformOrderCancelDialog.newInstance(data).run {
            show((context as FragmentActivity).supportFragmentManager)
            //弹窗弹出后清除sp中的单
            HitchSp.getExpressBizSp().cancelDialogData = ""
            setOnDismissListener {
                onDismiss?.invoke()
            }

        }
    }

    //弹窗曝光 埋点
    private fun logCancelDialogUbt(context: Context, data: OrderCancelDialogEntity) {
        // event starts as a plain HitchEvent and is replaced only when a branch matches, so
        // unmatched combinations still log this default. For example, businessType 1 with
        // cancelType 1 matches no inner case.
        var event: HitchEvent = HitchEvent()
        // businessType 1 selects the PAGE_PLATFORM_PAX_* events; any other value, including 0,
        // falls through to the driver-side events in else.
        when (data.businessType) {//顺风类型
            1 -> {
                when (data.cancelType) {
                    2 -> {
                        // hasPostPay must equal exactly 1 to take the first event; any other value
                        // picks the second.
                        event = if (1 == data.hasPostPay) {//需要后付费
                            HitchPageUbtLogValues.PAGE_PLATFORM_PAX_DIALOG_NOT_CONFIRM
                        } else HitchPageUbtLogValues.PAGE_PLATFORM_PAX_DIALOG_NOT_PAY
                    }
                    // cancelType 3 and 4 replace the event only when hasMatched is true; otherwise
                    // the default stays.
                    3 -> {
                        if (data.hasMatched) {
                            event = if (data.sysAutoJourneyGuid.isNotEmpty()) {
                                HitchPageUbtLogValues.PAGE_PLATFORM_PAX_DIALOG_DRIVER_CANCEL
                            } else {
                                HitchPageUbtLogValues.PAGE_PLATFORM_PAX_DIALOG_DRIVER_CANCEL_NOT_ORDER
                            }
                        }
                    }
                    4 -> {
                        if (data.hasMatched) {
                            event = HitchPageUbtLogValues.PAGE_PLATFORM_PAX_DIALOG_CUSTOMER_CANCEL
                        }
                    }
                }
            }
            else -> {
                when (data.cancelType) {
                    1 -> {
                        // Branch order matters here: driverEnablePooling wins even when
                        // sysAutoJourneyGuid is non-empty.
                        event = when {
                            data.driverEnablePooling -> HitchPageUbtLogValues.PAGE_PLATFORM_DRIVER_DIALOG_POOLING
                            data.sysAutoJourneyGuid.isNotEmpty() -> HitchPageUbtLogValues.PAGE_PLATFORM_DRIVER_DIALOG_DRIVER_CANCEL_NOT_ORDER
                            else -> HitchPageUbtLogValues.PAGE_PLATFORM_DRIVER_DIALOG_DRIVER_CANCEL
                        }
                    }
                    2 -> {
                        if (data.hasMatched) {
                            event = if (1 == data.hasPostPay) {//需要后付费
                                HitchPageUbtLogValues.PAGE_PLATFORM_DRIVER_DIALOG_NOT_PAY
                            } else HitchPageUbtLogValues.PAGE_PLATFORM_DRIVER_DIALOG_NOT_CONFIRM
                        }
                    }
                    4 -> {
                        if (data.hasMatched) {
                            event = HitchPageUbtLogValues.PAGE_PLATFORM_DRIVER_DIALOG_CUSTOMER_CANCEL
                        }
                    }
                }
            }
        }
        // The event is sent with an additionType label and an additionValue holding a JSON object
        // with order_id, which is empty when orderGuid is null.
        HitchUbt.onEvent(
            context, event,
            "additionType" to "\u8BA2\u5355\u4FE1\u606F",
            "additionValue" to HashMap<String, String>().apply {
                put("order_id", data.orderGuid ?: "")
            }.toJson()
        )
    }

}
