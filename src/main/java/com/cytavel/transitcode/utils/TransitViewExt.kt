package com.cytavel.transitcode.utils

import android.content.Context
import android.view.View
import com.cytavel.publicbundle.sp.SPHandle

/*
 * View and preference helpers of the transit-code screens.
 */

private const val CLICK_INTERVAL = 500L

private const val TRANSIT_SP_NAME = "sp_transit_code"

fun View.showView() {
    visibility = View.VISIBLE
}

/** Hides the view without keeping its space (GONE). */
fun View.hideView() {
    visibility = View.GONE
}

fun View.isViewVisible(): Boolean = visibility == View.VISIBLE

fun View.isViewHidden(): Boolean = visibility != View.VISIBLE

/** VISIBLE when [show], otherwise GONE. */
fun View.showIf(show: Boolean) {
    if (show) showView() else hideView()
}

/**
 * Called first thing in a click listener: the view takes no further clicks for a short while, so a quick second tap
 * does not run the action twice.
 */
fun View.preventDoubleClick() {
    isClickable = false
    postDelayed({ isClickable = true }, CLICK_INTERVAL)
}

/** Keeps a flag of the transit-code module. */
fun putTransitBoolean(context: Context, key: String, value: Boolean) {
    SPHandle.getInstance(context, TRANSIT_SP_NAME).putBoolean(key, value)
}
