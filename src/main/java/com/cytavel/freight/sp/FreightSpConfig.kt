/*
 * Gets the shared-preferences handle for the freight module under the single file name SP_NAME. It
 * also builds preference keys made per user, per day or per city by adding an underscore and a
 * suffix. A caller takes a handle from getDefaultSpHandle or getSpHandle and reads or writes it
 * with one of the key getters.
 */
package com.cytavel.freight.sp

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.freight.base.FreightHomeModule
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.sp.SPHandle
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Sp配置
 */
object FreightSpConfig {

    const val SP_NAME = "CytaVelFreight"

    fun getDefaultSpHandle(): SPHandle {
        // Falls back to the application from Utils.getApp() when the module context is null.
        return getSpHandle(FreightHomeModule.context ?: Utils.getApp())
    }

    fun getSpHandle(context: Context): SPHandle {
        return SPHandle.getInstance(
                context,
                SP_NAME
        )
    }

    /**
     * 给用户key添加用户后缀
     */
    fun appendUserSuffix(key: String): String {
        // Example: key "k" for a user whose guid is "u1" becomes "k_u1", so each account keeps its
        // own value.
        return "${key}_${DBAccessor.getInstance().getUserAccessor().getUserGuid()}"
    }

    /**
     * 给用户key添加时间后缀
     */
    fun appendDateSuffix(key: String): String {
        // The suffix changes once per calendar day in the device's default time zone, so a value
        // stored under one day's key is not found the next day.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        return "${key}_${format.format(Date(System.currentTimeMillis()))}"
    }

    /**
     * 给key添加定位后缀
     */
    private fun String.appendLocationSuffix(): String {
        // Appends the current city code the same way, giving one key per city.
        return "${this}_${LocationManager.getInstance().getCurrentCityCode()}"
    }

    /**
     * 检查更新key
     */
    fun getFreightCheckUpdateKey(): String {
        return appendDateSuffix("key_freight_check_update")
    }

    /**
     * 悬浮窗 key
     */
    fun getSuspendedWindowKey(): String {
        return appendDateSuffix("key_suspended_window")
    }

    /**
     * 订单详情引导IM key
     */
    fun getAfterOrderDetailImTipsKey(): String {
        // No suffix, so this key is shared across users and days.
        val key = "key_after_order_detail_im_tips"
        return key
    }
}
