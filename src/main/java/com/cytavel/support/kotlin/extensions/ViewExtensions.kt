package com.cytavel.support.kotlin.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/*
 * View and resource helpers of the app's support library.
 */

fun View.show() {
    visibility = View.VISIBLE
}

/** Hides the view without keeping its space (GONE). */
fun View.hide() {
    visibility = View.GONE
}

/** Hides the view and keeps its space (INVISIBLE). */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/** VISIBLE when visible, otherwise GONE. */
fun View.setVisible(visible: Boolean = true) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun show(vararg views: View?) = views.forEach { it?.show() }

fun hide(vararg views: View?) = views.forEach { it?.hide() }

fun View.isVisible(): Boolean = visibility == View.VISIBLE

/** Hides a city label that has no text. */
fun TextView.plugCityText() {
    setVisible(!text.isNullOrBlank())
}

// ---- resources ----

private fun Context.format(@StringRes id: Int, args: Array<out Any?>): String =
    if (args.isEmpty()) getString(id) else getString(id, *args)

fun View.getViewString(@StringRes id: Int, vararg args: Any?): String = context.format(id, args)

fun Context.getViewString(@StringRes id: Int, vararg args: Any?): String = format(id, args)

fun View.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

fun Context.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

// ---- clicks and delays ----

private var lastClickTime = Long.MIN_VALUE / 2

/** Runs action unless the last guarded click ran less than interval ms ago. */
fun throttleClick(interval: Long = 500L, action: () -> Unit) {
    val now = SystemClock.elapsedRealtime()
    if (now - lastClickTime >= interval) {
        lastClickTime = now
        action()
    }
}

/** Taps on the view coming within interval ms of the last one it took are dropped. */
@SuppressLint("ClickableViewAccessibility")
fun View.disableFastClick(interval: Long = 500L) {
    var lastTap = Long.MIN_VALUE / 2
    setOnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            val now = SystemClock.elapsedRealtime()
            if (now - lastTap < interval) return@setOnTouchListener true
            lastTap = now
        }
        false
    }
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs action on the main thread after delayMillis. */
fun runDelayed(delayMillis: Long = 300L, action: () -> Unit) {
    mainHandler.postDelayed(action, delayMillis)
}
