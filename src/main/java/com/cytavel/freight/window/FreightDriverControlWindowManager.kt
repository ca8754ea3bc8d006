/*
 * Owns the single float view that VehicleFloatManager tracks under one fixed tag, and wraps the
 * show, hide, query and remove calls on that tag. attach must run first: it stores the view's
 * context and adds the view hidden at a spot near the right edge. Once the service registers the
 * receiver for CALLBACK_ACTION, the show and hide action strings map to showFloatWindow or
 * hideFloatWindow, each with a matching HiUBT page event. release removes the view and unregisters
 * the receiver using the stored context.
 */
package com.cytavel.freight.window

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.freight.ubt.PageView
import com.cytavel.freight.ubt.PageViewOut
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicle.ui.floatwindow.VehicleFloatConfig
import com.cytavel.vehicle.ui.floatwindow.VehicleFloatManager
import com.cytavel.vehicle.ui.floatwindow.permission.VehiclePermissionUtils

object FreightDriverControlWindowManager {
    private const val WINDOW_ID = "freight_driver_control_window"
    /**
     * Set by attach from the attached view. It stays null if attach never ran, and then release
     * skips unregistering.
     */
    private var context: Context? = null

    fun attach(view: View) {
        context = view.context?.also {
            val config = VehicleFloatConfig().apply {
                // x is the screen width minus 100 dp in pixels, for example 1080 − 300 = 780 when
                // 100 dp is 300 px; y is fixed at 240.
                setLocation(Pair(ScreenUtils.getScreenWidth(it) - com.cytavel.vehicle.ui.utils.dp2px(100), 240))
                setGravity(Gravity.NO_GRAVITY)
                setTag(WINDOW_ID)
                // The view is added as GONE, so it appears only after a show broadcast reaches the
                // receiver.
                setVisibility(View.GONE)
            }
            VehicleFloatManager.addFloatView(view, config)
        }
    }

    /**
     * All four conditions must hold: the float exists, the float permission is granted, AppState
     * reports background, and the float is VISIBLE. They are checked left to right and stop at the
     * first false.
     */
    fun canShow(context: Context) =
        isFloatWindowShown() && VehiclePermissionUtils.hasPermission(context) && AppState.getInstance().isBackGround() && VehicleFloatManager.getFloatVisibility(
            WINDOW_ID
        ) == View.VISIBLE

    fun hideFloatWindow() {
        VehicleFloatManager.hideFloat(WINDOW_ID)
    }

    fun showFloatWindow() {
        VehicleFloatManager.showFloat(WINDOW_ID)
    }

    fun isFloatWindowShown() = VehicleFloatManager.hasFloat(WINDOW_ID)

    fun release() {
        VehicleFloatManager.removeFloat(WINDOW_ID)
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
        }
    }

    private val receiver = object : BaseReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // An intent without the key, or with any other value, falls through both branches and
            // does nothing. Tracking is skipped when the event object is null.
            if (intent?.getStringExtra(FreightActivityCallbackManager.CONTROL_WINDOW_ACTION_KEY) == FreightActivityCallbackManager.ACTION_SHOW_CONTROL_WINDOW) {
                showFloatWindow()
                PageView.freight_driv_float?.let {
                    HiUBT.getInstance().track(it)
                }
            } else if (intent?.getStringExtra(FreightActivityCallbackManager.CONTROL_WINDOW_ACTION_KEY) == FreightActivityCallbackManager.ACTION_HIDE_CONTROL_WINDOW) {
                hideFloatWindow()
                PageViewOut.freight_driv_float?.let {
                    HiUBT.getInstance().track(it)
                }
            }
        }
    }

    /**
     * Returns the one shared instance, so the service's registerReceiver and release's
     * unregisterReceiver refer to the same receiver.
     */
    fun getReceiver(): BaseReceiver {
        return receiver
    }
}
