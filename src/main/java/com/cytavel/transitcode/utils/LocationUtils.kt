/*
 * Reports whether device location is switched on, using the settings available on the running API
 * level.
 */
package com.cytavel.transitcode.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

object LocationUtils {
    /**
     * 判断位置功能是否开启
     *
     * @param context
     * @return true:开启位置功能
     */
    fun isLocationEnabled(context: Context): Boolean {
        // On API 19 and above the location mode decides, and a missing setting counts as disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return try {
                Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                false
            }
        }
        // Below API 19 location counts as enabled when the list of allowed providers is non-empty.
        val locationStr: String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
        return !TextUtils.isEmpty(locationStr)
    }
}
