package com.cytavel.express.common.ext

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView

/** Shows the page's loading dialog (on pages that have one). */
fun Context.showLoading(msg: String? = null) {
    (this as? LoadingMessageView)?.showLoading(msg)
}

/** Hides the page's loading dialog. */
fun Context.hideLoading() {
    (this as? LoadingView)?.hideLoading()
}

fun Context.showLoadingDialog() = showLoading()

fun Context.dismissLoadingDialog() = hideLoading()

/** Hides the loading dialog and shows [msg]; nothing is shown for an empty message. */
fun Context.showError(msg: String?) {
    hideLoading()
    if (!msg.isNullOrEmpty()) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}

/** Hides the loading dialog and shows the message of [e]. */
fun Context.toastException(e: Throwable?) = showError(e?.message)

fun Context.inflate(@LayoutRes layout: Int, parent: ViewGroup?, attachToRoot: Boolean = false): View =
    LayoutInflater.from(this).inflate(layout, parent, attachToRoot)
