package com.cytavel.startupprotect.mock

import com.cytavel.startupprotect.protection.StartupProtectionManager

/**
 * A test aid for startup protection: when a tester has set the mock-crash switch (preferences
 * "startup_protection", key "mock_crash": "startup" or "click"), the app crashes on purpose at the
 * end of its start or on the next tap on the home page's entries. Off by default.
 */
object MockCrashManager {
    private const val KEY = "mock_crash"

    private fun mode(): String? = StartupProtectionManager.getPreferences()?.getString(KEY, null)

    fun checkMockCrash() {
        if (mode() == "startup") throw IllegalStateException("mock startup crash")
    }

    fun onUserClick() {
        if (mode() == "click") throw IllegalStateException("mock click crash")
    }
}
