package com.cytavel.startupprotect.auto

import android.app.Activity
import com.cytavel.startupprotect.protection.StartupProtectionManager

/**
 * Installed by the home page before it checks for protection: when automatic repair is open,
 * a protected start is repaired at once, so the page loads instead of offering recovery.
 */
object AutoProtection {
    @JvmStatic
    fun install(activity: Activity) {
        if (AutoProtectionManager.isOpen() && StartupProtectionManager.isProtecting()) {
            StartupProtectionManager.degrade(activity)
        }
    }
}
