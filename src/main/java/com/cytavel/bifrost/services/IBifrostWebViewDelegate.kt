package com.cytavel.bifrost.services

import android.view.View

/** A web page that the H5 container opened: its view, to be put into a page, and its controls. */
interface IBifrostWebViewDelegate {
    val contentView: View?

    fun loadUrl(url: String?)

    fun destroy()
}
