package com.cytavel.vehicle.ui.floatwindow.permission

import android.content.Context
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity

/** The permission to draw over other apps, which float windows need. */
object VehiclePermissionUtils {

    @JvmStatic
    fun hasPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    @JvmStatic
    fun checkPermission(context: Context): Boolean = hasPermission(context)

    /** Answers at once when already granted; otherwise asks the user. */
    @JvmStatic
    fun requestPermission(activity: AppCompatActivity, result: OnPermissionResult) {
        if (hasPermission(activity)) {
            result.onGranted()
        } else {
            PermissionFragment.requestPermission(activity, result)
        }
    }
}
