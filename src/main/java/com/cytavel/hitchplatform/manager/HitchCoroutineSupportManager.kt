package com.cytavel.hitchplatform.manager

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import java.util.WeakHashMap

/**
 * One coroutine scope per hitch page (activity), for the views and helpers inside it: it is made
 * on first use and ends when the page is released (activityOnDestroy).
 */
object HitchCoroutineSupportManager {

    private val supports = WeakHashMap<Activity, CoroutineSupport>()

    private fun activityOf(context: Context?): Activity? {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    /** The scope of the page the context belongs to; null outside a page or once it is closing. */
    @JvmStatic
    @Synchronized
    fun getCoroutineSupport(context: Context?): CoroutineSupport? {
        val activity = activityOf(context) ?: return null
        if (activity.isFinishing || activity.isDestroyed) return null
        return supports.getOrPut(activity) { CoroutineSupport() }
    }

    /** Ends the page's scope (its running jobs are cancelled). */
    @JvmStatic
    @Synchronized
    fun release(activity: Activity) {
        supports.remove(activity)?.destroy()
    }
}
