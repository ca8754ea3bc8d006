package com.cytavel.startupprotect.protection

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IStartupProtectService

/**
 * Counts starts that died before the home page was shown and left normally. One such start puts
 * the next ones in safe mode (startup task failures are swallowed); PROTECT_COUNT of them in a row
 * make the home page offer recovery instead of loading (isProtecting). A successful start resets
 * the count.
 */
object StartupProtectionManager {
    const val SP_NAME = "startup_protection"
    const val PROTECT_COUNT = 3
    private const val KEY_RUNNING = "running_stage"
    private const val KEY_CRASH_COUNT = "crash_count"
    private const val KEY_AUTO_FIX = "auto_fix_enabled"

    private var application: Application? = null
    private var preferences: SharedPreferences? = null
    private var crashCount = 0

    fun init(app: Application) {
        application = app
        val sp = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        preferences = sp
        crashCount = sp.getInt(KEY_CRASH_COUNT, 0)
        val running = sp.getString(KEY_RUNNING, null)
        if (!running.isNullOrEmpty()) {
            crashCount++
            StartupProtectionTracer.trace("previous start ended inside $running")
            sp.edit().putInt(KEY_CRASH_COUNT, crashCount).remove(KEY_RUNNING).commit()
        }
    }

    fun getCrashCount(): Int = crashCount

    fun getPreferences(): SharedPreferences? = preferences

    fun isSafeModeEnabled(): Boolean = crashCount > 0

    fun isCrashCheckEnabled(): Boolean = preferences != null

    fun isProtecting(): Boolean = crashCount >= PROTECT_COUNT

    /** From here on a crash of this process inside a watched stage is recorded at once. */
    fun startCheck() {
        StartupProtectionTracer.trace("crash check started, crashed starts so far: $crashCount")
    }

    /** Written synchronously: the process may be about to die. */
    internal fun markRunning(stage: String?) {
        val sp = preferences ?: return
        if (stage == null) sp.edit().remove(KEY_RUNNING).commit() else sp.edit().putString(KEY_RUNNING, stage).commit()
    }

    /** A crash inside a watched stage: counted now, since the stage mark goes with the process. */
    fun onCrash(throwable: Throwable) {
        val sp = preferences ?: return
        if (!StartupProtectionWatcher.isWatching()) return
        StartupProtectionTracer.trace(throwable.toString())
        crashCount++
        sp.edit().putInt(KEY_CRASH_COUNT, crashCount).remove(KEY_RUNNING).commit()
    }

    internal fun onStartSucceeded() {
        if (crashCount == 0) return
        crashCount = 0
        preferences?.edit()?.putInt(KEY_CRASH_COUNT, 0)?.commit()
    }

    fun setAutoFixEnabled(enabled: Boolean) {
        preferences?.edit()?.putBoolean(KEY_AUTO_FIX, enabled)?.apply()
    }

    fun isAutoFixEnabled(): Boolean = preferences?.getBoolean(KEY_AUTO_FIX, false) ?: false

    /**
     * Recovery: the modules drop what may break their start (IStartupProtectService), the count is
     * reset and the home page starts anew.
     */
    fun recover(activity: Activity) {
        degrade(activity)
        activity.startActivity(Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        activity.finish()
    }

    /** The modules drop what may break their start, and the count is reset. */
    fun degrade(context: Context) {
        for (service in HelloRouter.getServices(IStartupProtectService::class.java)) {
            try {
                service.onStartupCrashDegrade(context)
            } catch (t: Throwable) {
                StartupProtectionTracer.trace(t.toString())
            }
        }
        crashCount = 0
        preferences?.edit()?.putInt(KEY_CRASH_COUNT, 0)?.remove(KEY_RUNNING)?.commit()
    }

    fun onHomeDestroyed() {
        markRunning(null)
    }
}
