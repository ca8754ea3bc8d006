package com.cytavel.startupprotect.auto

import com.cytavel.startupprotect.protection.StartupProtectionManager

/** Whether a protected start is repaired without asking the user (a server command opens it). */
object AutoProtectionManager {
    @JvmStatic
    fun open() {
        StartupProtectionManager.setAutoFixEnabled(true)
    }

    @JvmStatic
    fun close() {
        StartupProtectionManager.setAutoFixEnabled(false)
    }

    @JvmStatic
    fun isOpen(): Boolean = StartupProtectionManager.isAutoFixEnabled()
}
