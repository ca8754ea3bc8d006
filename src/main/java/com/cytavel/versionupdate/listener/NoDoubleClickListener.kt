package com.cytavel.versionupdate.listener

import android.view.View

/**
 * A click listener that ignores a second click within [MIN_INTERVAL] ms.
 */
abstract class NoDoubleClickListener : View.OnClickListener {

    companion object {
        const val MIN_INTERVAL = 800L
    }

    private var lastClickTime = 0L

    abstract fun onNoDoubleClick(v: View)

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < MIN_INTERVAL) return
        lastClickTime = now
        onNoDoubleClick(v)
    }
}
