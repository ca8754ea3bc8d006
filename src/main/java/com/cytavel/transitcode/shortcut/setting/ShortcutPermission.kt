package com.cytavel.transitcode.shortcut.setting

import android.content.Context
import androidx.core.content.pm.ShortcutManagerCompat

/**
 * Whether this app may put shortcuts on the launcher: [PERMISSION_GRANTED], [PERMISSION_DENIED], or
 * [PERMISSION_UNKNOWN] when the launcher cannot be asked.
 */
object ShortcutPermission {

    const val PERMISSION_GRANTED = 0
    const val PERMISSION_DENIED = 1
    const val PERMISSION_UNKNOWN = 2

    @JvmStatic
    fun getPermissionState(context: Context): Int {
        return try {
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) PERMISSION_GRANTED else PERMISSION_DENIED
        } catch (e: Exception) {
            PERMISSION_UNKNOWN
        }
    }
}
