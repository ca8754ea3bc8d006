package com.cytavel.devicefingerprint

import android.content.Context
import com.cytavel.devicefingerprint.entity.ServerDeviceInfoConfigResp

/**
 * The server side of the device fingerprint: from the server's config ([ServerDeviceInfoConfigResp]) a device token is
 * made of the listed device values, handed to the caller (who registers it with the server), and the server's answer
 * is kept ([saveToken]). Until device values may be collected (privacy agreed, [onAgreePrivacy]) the token waits.
 */
class ServerFingerprint private constructor() {

    private var pending: (() -> Unit)? = null

    /** The user agreed to the privacy terms: a waiting device token is made now. */
    fun onAgreePrivacy() {
        DeviceFingerprint.setCollectEnabled(true)
        val run = synchronized(this) { pending.also { pending = null } }
        run?.invoke()
    }

    companion object {
        private const val PREFS = "server_fingerprint"

        @JvmField
        val instance = ServerFingerprint()

        @Volatile
        private var appContext: Context? = null

        /**
         * Makes the device token of [config] (null config: the default values; a disabled config: no token) and gives
         * it to [callback]; waits for [onAgreePrivacy] while device values may not be collected.
         */
        @JvmStatic
        fun initServerFinger(context: Context, config: ServerDeviceInfoConfigResp?, callback: (String?) -> Unit) {
            appContext = context.applicationContext ?: context
            if (config != null && !config.enable) {
                callback(null)
                return
            }
            val make = {
                val items = config?.items ?: listOf("brand", "model", "osVersion")
                val values = DeviceFingerprint.deviceValues(context, items)
                val fingerprint = DeviceFingerprint.getInstance(context, false).getFingerprint()
                callback(DeviceFingerprint.sha256(values.joinToString("|") + "|" + fingerprint))
            }
            if (DeviceFingerprint.isCollectAllowed()) make() else synchronized(instance) { instance.pending = make }
        }

        /** Keeps the server's token for this device (null: forget it). */
        @JvmStatic
        fun saveToken(token: String?) {
            val context = appContext ?: return
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("token", token).apply()
        }
    }
}
