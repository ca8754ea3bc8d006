/*
 * Dialog button handler that acts only for button index 1 when the context is an
 * AppCompatActivity. It requests the floating window permission and logs the click. When the
 * permission is granted, it shows a toast and removes every item of type 6 from the grab order
 * fragment's adapter. A denial does nothing.
 */
package com.cytavel.freight.grabOrder

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.freight.ubt.Click
import com.cytavel.hiubt.HiUBT
import com.cytavel.vehicle.ui.floatwindow.permission.OnPermissionResult
import com.cytavel.vehicle.ui.floatwindow.permission.VehiclePermissionUtils
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData

class CheckSuspendedWindowPermissionListener(
    private val ctx: Context,
    private val fragment: FreightGrabOrderFragment
) : (DialogInterface, Int, ButtonListData?) -> Unit {
    override fun invoke(dialog: DialogInterface, index: Int, data: ButtonListData?) {
        if (index == 1 && ctx is AppCompatActivity) {
            VehiclePermissionUtils.requestPermission(ctx, object : OnPermissionResult {
                override fun onDenied() {

                }

                override fun onGranted() {
                    fragment.showToast("抢单悬浮窗权限已开启")
                    try {
                        // Walking from the last index down means a removal never shifts positions
                        // still to be visited. With three items, removing index 2 leaves 1 and 0
                        // in place.
                        var pos = fragment.freightAdapter.data.size - 1
                        while (pos >= 0) {
                            //删除悬浮窗提示王卡
                            if (fragment.freightAdapter.data[pos].getItemType() == 6) {
                                fragment.freightAdapter.remove(pos)
                            }
                            pos--
                        }
                    }catch (ex: Exception){ }

                }
            })
            // Tracked as soon as the request starts, whatever the user later chooses.
            Click.freight_driv_float_permisson_pop_open?.apply {
                HiUBT.getInstance().track(this)
            }
        }
    }
}
