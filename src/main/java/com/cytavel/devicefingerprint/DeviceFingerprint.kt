package com.cytavel.devicefingerprint

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.cytavel.devicefingerprint.entity.Fingerprint
import java.security.MessageDigest
import java.util.UUID

/**
 * The device fingerprint: a hash of the device's values, kept between runs. While collecting is off (before the user
 * agreed to the privacy terms) or the fingerprint is disabled, no device value is read and an install id stands in.
 */
object DeviceFingerprint {

    private const val PREFS = "device_fingerprint"

    @Volatile
    private var collectEnabled = false

    @Volatile
    private var enabled = false

    @Volatile
    private var current: Fingerprint? = null

    @JvmStatic
    fun setCollectEnabled(collect: Boolean) {
        collectEnabled = collect
    }

    @JvmStatic
    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    @JvmStatic
    fun isCollectAllowed(): Boolean = collectEnabled || enabled

    /** The fingerprint, made once and then kept; [refresh] makes it anew. */
    @JvmStatic
    fun getInstance(context: Context, refresh: Boolean): Fingerprint {
        if (!refresh) current?.let { return it }
        return generate(context, refresh)
    }

    /** Makes the fingerprint (anew if [refresh], else the kept one if there is one). */
    @JvmStatic
    fun generate(context: Context, refresh: Boolean): Fingerprint {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (!refresh) {
            prefs.getString("fingerprint", null)?.let {
                return Fingerprint(it, prefs.getLong("createTime", 0L)).also { f -> current = f }
            }
        }
        val installId = prefs.getString("installId", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("installId", it).apply()
        }
        val source = if (isCollectAllowed()) deviceValues(context, listOf("brand", "model", "osVersion", "androidId"))
            .joinToString("|") + "|" + installId else installId
        val fingerprint = Fingerprint(sha256(source), System.currentTimeMillis())
        prefs.edit().putString("fingerprint", fingerprint.getFingerprint()).putLong("createTime", fingerprint.createTime).apply()
        current = fingerprint
        return fingerprint
    }

    /** The device values named by [items], in that order (unknown names give empty values). */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun deviceValues(context: Context, items: List<String>): List<String> = items.map {
        when (it) {
            "brand" -> Build.BRAND ?: ""
            "model" -> Build.MODEL ?: ""
            "osVersion" -> Build.VERSION.RELEASE ?: ""
            "screen" -> context.resources.displayMetrics.let { m -> "${m.widthPixels}x${m.heightPixels}" }
            "androidId" -> Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            else -> ""
        }
    }

    internal fun sha256(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
