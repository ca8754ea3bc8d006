package com.cytavel.vehicle.ui.floatwindow

import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.cytavel.vehicle.ui.floatwindow.permission.VehiclePermissionUtils

/**
 * Float windows over other apps, one per tag. A window is added only with the permission to draw
 * over other apps.
 */
object VehicleFloatManager {
    private val floats = mutableMapOf<String, View>()

    @JvmStatic
    fun addFloatView(view: View, config: VehicleFloatConfig) {
        val context = view.context.applicationContext ?: view.context
        if (!VehiclePermissionUtils.hasPermission(context)) return
        removeFloat(config.tag)
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = if (config.gravity == Gravity.NO_GRAVITY) Gravity.TOP or Gravity.START else config.gravity
            x = config.location.first
            y = config.location.second
        }
        view.visibility = config.visibility
        windowManager(context).addView(view, params)
        floats[config.tag] = view
    }

    private fun windowManager(context: Context) = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    @JvmStatic
    fun hasFloat(tag: String): Boolean = floats.containsKey(tag)

    /** The window's visibility, or GONE without one. */
    @JvmStatic
    fun getFloatVisibility(tag: String): Int = floats[tag]?.visibility ?: View.GONE

    @JvmStatic
    fun showFloat(tag: String) {
        floats[tag]?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hideFloat(tag: String) {
        floats[tag]?.visibility = View.GONE
    }

    @JvmStatic
    fun removeFloat(tag: String) {
        floats.remove(tag)?.let { view ->
            try {
                windowManager(view.context).removeView(view)
            } catch (e: IllegalArgumentException) {
                // not attached any more
            }
        }
    }
}
