package com.cytavel.hitch.business.order.cancel

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The pages of one cancel flow (detail page, cancel page, reason page): when the order is
 * cancelled they are closed together.
 */
object OrderCancelStackManager {

    private val pages = mutableListOf<WeakReference<Activity>>()

    /** A page that closes with the cancel flow. */
    @JvmStatic
    fun addActivity(activity: Activity) {
        pages.removeAll { it.get() == null || it.get() === activity }
        pages.add(WeakReference(activity))
    }

    /** The page the cancel flow starts from. */
    @JvmStatic
    fun register(activity: Activity) = addActivity(activity)

    /** Closes every page of the flow. */
    @JvmStatic
    fun finishAll() {
        pages.mapNotNull { it.get() }.forEach { if (!it.isFinishing) it.finish() }
        pages.clear()
    }
}
