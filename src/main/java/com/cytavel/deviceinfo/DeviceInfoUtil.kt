package com.cytavel.deviceinfo

import android.content.Context
import android.os.Build
import java.util.UUID

/**
 * Collects the device's description once the app may (see [PrivacyMeta]) and keeps the values
 * other code asks for: the advertising id and a device id that stays the same across starts.
 */
class DeviceInfoUtil private constructor() {

    @Volatile
    private var appContext: Context? = null

    @Volatile
    private var deviceId: String? = null

    /** Whether the optimised (deferred) collection is on. */
    @Volatile
    var optEnable: Boolean = false

    fun collect(context: Context?, listener: CollectListener?) {
        val ctx = context?.applicationContext ?: context ?: return
        appContext = ctx
        val info = linkedMapOf(
            "brand" to Build.BRAND,
            "model" to Build.MODEL,
            "os" to Build.VERSION.RELEASE,
            "deviceId" to getDeviceId(),
            "androidId" to PrivacyMeta.getAndroidId(ctx)
        )
        listener?.onCollected("device info: $info")
    }

    fun getOaid(): String? = PrivacyMeta.getOaid(appContext)

    /** Kept in the app's preferences, so the same id comes back after a restart. */
    @Synchronized
    fun getDeviceId(): String {
        deviceId?.let { return it }
        val ctx = appContext
        val prefs = ctx?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        val id = prefs?.getString(KEY_DEVICE_ID, null) ?: UUID.randomUUID().toString().also {
            prefs?.edit()?.putString(KEY_DEVICE_ID, it)?.apply()
        }
        if (ctx != null) deviceId = id
        return id
    }

    fun interface CollectListener {
        fun onCollected(message: String)
    }

    companion object {
        private const val SP_NAME = "device_info"
        private const val KEY_DEVICE_ID = "device_id"

        @JvmField
        val INSTANCE = DeviceInfoUtil()

        @JvmStatic
        fun getInstance(): DeviceInfoUtil = INSTANCE
    }
}
