package com.cytavel.transitcode.shortcut.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.pm.ShortcutInfoCompatV2
import androidx.core.content.pm.ShortcutManagerCompat

/**
 * Puts the ride code on the launcher: pins the shortcut (or updates the one with the same id), and opens the
 * settings page where the shortcut permission is granted.
 */
class ShortcutV2 private constructor() {

    /** Pins [shortcut] on the launcher; true when the launcher took the request. */
    fun addShortcut(context: Context, shortcut: ShortcutInfoCompatV2): Boolean {
        val info = shortcut.info
        if (shortcut.isUpdateIfExist) {
            val pinned = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)
            if (pinned.any { it.id == info.id }) {
                return ShortcutManagerCompat.updateShortcuts(context, listOf(info))
            }
        }
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false
        }
        return ShortcutManagerCompat.requestPinShortcut(context, info, null)
    }

    /** Opens this app's page in the system settings, where its permissions are. */
    fun openPermissionSetting(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private val INSTANCE by lazy { ShortcutV2() }

        @JvmStatic
        fun getInstance(): ShortcutV2 = INSTANCE
    }
}
