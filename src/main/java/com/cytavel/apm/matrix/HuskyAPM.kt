package com.cytavel.apm.matrix

import android.os.SystemClock
import com.cytavel.publicbundle.logger.Logger
import java.util.WeakHashMap

/**
 * Page-load timing of the app's performance monitor: a page marks when it starts loading and when its content is
 * shown; the time between is logged (tag "HuskyAPM") for that page once per start. Parts also record their own
 * events (an id and its fields) as custom logs.
 */
object HuskyAPM {

    private const val TAG = "HuskyAPM"
    private val starts = WeakHashMap<Any, Long>()

    /** The loading of [page] (an activity, fragment or view) starts now. */
    @JvmStatic
    fun pageLoadStartTime(page: Any?) {
        page ?: return
        synchronized(starts) { starts[page] = SystemClock.elapsedRealtime() }
    }

    /** [page] shows its content now; the load time since [pageLoadStartTime] is recorded. */
    @JvmStatic
    fun pageLoadFinishTime(page: Any?) {
        page ?: return
        val start = synchronized(starts) { starts.remove(page) } ?: return
        Logger.info(TAG, "${page.javaClass.simpleName} loaded in ${SystemClock.elapsedRealtime() - start}ms")
    }

    /** Records the custom event [eventId] with its [data] (logged as one line, tag "HuskyAPM"). */
    @JvmStatic
    fun saveCustomLog(eventId: String, data: Map<String, String>) {
        Logger.info(TAG, "custom $eventId ${data.entries.joinToString(",", "{", "}") { "${it.key}=${it.value}" }}")
    }
}
