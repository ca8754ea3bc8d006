package com.cytavel.identityverify.util

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics

/** The phone as the verification page describes it. */
object PhoneInfoUtils {

    @JvmStatic
    fun getPhoneBrand(): String = Build.BRAND ?: ""

    @JvmStatic
    fun getPhoneModel(): String = Build.MODEL ?: ""

    /** The whole screen in pixels (with the system bars). */
    @JvmStatic
    fun getScreenRealSize(activity: Activity?): Point {
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        activity?.windowManager?.defaultDisplay?.getRealMetrics(metrics)
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    @JvmStatic
    fun getPixelRatio(context: Context?): Float = context?.resources?.displayMetrics?.density ?: 1f

    /**
     * The hardware address; apps do not get it (Android answers a fixed placeholder), so the page
     * gets "02:00:00:00:00:00" as every app would.
     */
    @JvmStatic
    fun getMacAddress(context: Context?): String = "02:00:00:00:00:00"
}
