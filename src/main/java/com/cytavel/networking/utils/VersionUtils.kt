package com.cytavel.networking.utils

import android.content.Context

/**
 * The app's version, as the gateway requests carry it.
 */
object VersionUtils {

    @JvmStatic
    fun getVersionName(context: Context?): String {
        context ?: return ""
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
