package com.cytavel.vehicleplatform.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** dp to px by the screen density (rounded). */
fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** This many dp in px. */
@JvmName("dp2pxOf")
fun Int.dp2px(): Int = dp2px(this)

/** This many dp in px. */
val Int.dp: Int get() = dp2px(this)

/** The text as an Int, or 0 when it is none. */
fun String?.toIntSafe(): Int = this?.trim()?.toIntOrNull() ?: 0

private val loadingDialogs = WeakHashMap<Context, WeakReference<Dialog>>()

/** Shows the page's loading dialog (one at a time; nothing when this is not a live page). */
fun Context.showLoading() {
    if (this !is Activity || isFinishing || loadingDialogs[this]?.get()?.isShowing == true) return
    val dialog = HMUILoadingDialog.Builder(this).create()
    loadingDialogs[this] = WeakReference(dialog)
    dialog.show()
}

/** Hides the loading dialog [showLoading] showed. */
fun Context.hideLoading() {
    loadingDialogs.remove(this)?.get()?.let { if (it.isShowing) it.dismiss() }
}
