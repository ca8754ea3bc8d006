package com.cytavel.pegasus.ecommerce.utils.strategy

import android.content.Context
import android.net.Uri
import android.view.View

/** Rewrites a picture's address for the view it goes in (e.g. asks the CDN for that size). */
interface IImageUrlReplacer {
    fun bindView(view: View)
    fun replaceUrl(url: String?): String?
}

object ImageUrlReplacerFactory {
    fun create(context: Context): IImageUrlReplacer = SizeImageUrlReplacer()
}

/** Asks for the picture at the view's width ("w" query parameter) once the view is laid out. */
private class SizeImageUrlReplacer : IImageUrlReplacer {
    private var view: View? = null

    override fun bindView(view: View) {
        this.view = view
    }

    override fun replaceUrl(url: String?): String? {
        if (url.isNullOrBlank()) return url
        val width = view?.width ?: 0
        if (width <= 0 || !url.startsWith("http")) return url
        return Uri.parse(url).buildUpon().appendQueryParameter("w", width.toString()).build().toString()
    }
}
