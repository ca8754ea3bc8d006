/*
 * Handles the hitch order detail scheme path by opening either the driver or the passenger detail
 * screen. The type parameter picks the screen, from is mapped to a source code, and showMoreDialog
 * is passed to the driver screen. Open cancel dialogs are dismissed first. The method returns true
 * for the detail path whatever the type, and false for every other path.
 */
package com.cytavel.hitch.business.order.details.scheme

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.scheme.SchemeService
import com.cytavel.vehicle.ext.toIntOrDefault
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Description: /hitch_enter_detail?driverOrderId=123&passengerOrderId=xxx&type=2&from=2&showMoreDialog=
 */
class OrderDetailScheme : SchemeService {
    companion object {
        const val PATH_HITCH_ENTER_DETAIL = "/hitch_enter_detail"
    }

    override fun onSchemeReceived(context: Context, data: Uri): Boolean {
        data.let { uri ->
            when (uri.path) {
                PATH_HITCH_ENTER_DETAIL -> {
                    // Missing ids and type become empty strings, and a missing from falls back to
                    // 0.
                    val passengerOrderId = uri.getQueryParameter("passengerOrderId") ?: ""
                    val driverOrderId = uri.getQueryParameter("driverOrderId") ?: ""
                    val type = uri.getQueryParameter("type") ?: ""
                    val from = uri.getQueryParameter("from").toIntOrDefault(0)
                    // showMoreDialog 表示是否需要在进入详情时弹出更多的选项框 空、true、1表示弹出 其他值不弹出面板
                    val showMoreDialog = uri.getBooleanQueryParameter("showMoreDialog", false)
                    HitchCancelDialogManager.dismissDialogs()
                    // Type "2" opens the driver screen with both order ids and "1" opens the
                    // passenger screen; any other type opens nothing, but the scheme still counts
                    // as handled.
                    if (type == "2") {
                        val bundle = Bundle().apply {
                            putString(HitchOrderDetailDriverActivity.KEY_PAX_GUID, passengerOrderId)
                            putString(HitchOrderDetailDriverActivity.KEY_DRIVER_GUID, driverOrderId)
                            // From is turned into the key_from_receive_order value: 2 becomes 204,
                            // 3 becomes 205 and 201 stays 201; any other from, including the
                            // default 0, leaves the key unset.
                            when (from) {
                                2 -> {
                                    putInt("key_from_receive_order", 204)
                                }
                                3 -> {
                                    putInt("key_from_receive_order", 205)
                                }
                                201 -> {
                                    putInt("key_from_receive_order", 201)
                                }
                            }
                            putBoolean("show_more_dialog", showMoreDialog)
                        }
                        context.startActivity(Intent(context, HitchOrderDetailDriverActivity::class.java).apply {
                            putExtras(bundle)
                            // NEW_TASK lets the activity start even when the given context is not
                            // an Activity.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        })
                    } else if (type == "1") {
                        // The passenger helper runs in a fresh coroutine scope on the main
                        // dispatcher, so this method returns true without waiting for it.
                        CoroutineScope(Dispatchers.Main).launch {
                            HitchOrderDetailPassengerActivityHelper.openOrderDetail(context, passengerOrderId, source = from)
                        }
                    }
                    return true
                }
                else -> {}
            }
        }
        return false
    }
}
