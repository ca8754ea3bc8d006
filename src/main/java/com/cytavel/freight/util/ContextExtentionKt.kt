/*
 * Extension helpers that accept a null receiver. One toggles whether an Activity window accepts
 * touches; the others show short or long toasts through HMUIToast. Each returns silently on a null
 * receiver, a destroyed activity, a call off the main thread or an empty message.
 */
@file:JvmName("ContextExtentionKt")

package com.cytavel.freight.util

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.WindowManager

import com.cytavel.ui.widget.HMUIToast

/**
 * full = true clears FLAG_NOT_TOUCHABLE so the window takes touches again; false sets it so the
 * window receives no touch events.
 */
fun Activity?.setFullScreen(full: Boolean) {
    this ?: return
    if (this.isDestroyed)
        return
    val window = this.window
    if (full) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    } else {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }
}

fun Context?.showToast(message: String?) {
    this ?: return
    // Calls from background threads are dropped, not posted to the main thread, so such messages
    // are never shown.
    if (Looper.getMainLooper().thread != Thread.currentThread()) return
    if (this is Activity && this.isDestroyed)
        return
    // A null or empty message is ignored rather than shown as a blank toast.
    if (message.isNullOrEmpty())
        return
    HMUIToast.toast(this, message)

}


/**
 * Same guards as showToast, but the toast uses the long duration.
 */
fun Context?.showLongToast(message: String?) {
    this ?: return
    if (Looper.getMainLooper().thread != Thread.currentThread()) return
    if (this is Activity && this.isDestroyed)
        return
    if (message.isNullOrEmpty())
        return
    HMUIToast.toastLong(this, message)

}
