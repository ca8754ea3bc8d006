package com.quatazo.library.net.model.entity

import android.os.Build
import com.blankj.utilcode.util.SPUtils
import kotlin.LazyThreadSafetyMode

/**
 * <p>
 *     设备信息类
 * </p>
 */
class QuataZoUserDevice private constructor() {

    /**
     * <p>
     *     设备型号
     * </p>
     */
    val deviceModel : String = Build.MODEL

    /**
     * <p>
     *     设备品牌
     * </p>
     */
    val deviceBrand : String = Build.BRAND

    /**
     * <p>
     *     设备系统的系统版本，例如 9.1
     * </p>
     */
    val osVersion : String = Build.VERSION.RELEASE

    /**
     * <p>
     *     本地保存的设备蓝牙 mac 地址
     * </p>
     */
    val deviceBLEMacAddr : String = SPUtils.getInstance("quatazo_user_device").getString("deviceMacAddr", "")



    companion object {
        /**
         * <p>
         *     懒加载单例，线程安全
         * </p>
         */
        val mInstance: QuataZoUserDevice by lazy ( mode = LazyThreadSafetyMode.SYNCHRONIZED ) {
            // Fields are read once here, and the instance is never rebuilt, so a MAC address saved
            // to preferences after first access is not picked up.
            QuataZoUserDevice()
        }
    }
}
