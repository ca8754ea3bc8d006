package com.cytavel.deviceinfo

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.provider.Settings
import android.telephony.TelephonyManager
import com.cytavel.atlas.utils.PrivacyUtils
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Device identifiers, read only after the user agreed to the privacy policy; before that (or when
 * the device refuses, e.g. without the phone permission) each one is an empty string.
 */
object PrivacyMeta {

    @JvmStatic
    fun isAgreed(context: Context?): Boolean = context != null && PrivacyUtils.isPrivacyAgreed(context)

    private inline fun read(context: Context?, block: (Context) -> String?): String {
        if (context == null || !isAgreed(context)) return ""
        return try {
            block(context) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context?): String = read(context) {
        Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID)
    }

    @JvmStatic
    @SuppressLint("HardwareIds", "MissingPermission")
    @Suppress("DEPRECATION")
    fun getImei(context: Context?): String = read(context) {
        (it.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.deviceId
    }

    /** The advertising id; no OAID provider runs here, so it is always empty. */
    @JvmStatic
    fun getOaid(context: Context?): String = ""

    @JvmStatic
    @SuppressLint("HardwareIds")
    @Suppress("DEPRECATION")
    fun getMacAddress(context: Context?): String = read(context) {
        (it.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.connectionInfo?.macAddress
    }

    @JvmStatic
    fun getMac(context: Context?): String = getMacAddress(context)

    @JvmStatic
    fun getIp(context: Context?): String = read(context) {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .flatMap { nif -> nif.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }
            ?.hostAddress
    }
}
