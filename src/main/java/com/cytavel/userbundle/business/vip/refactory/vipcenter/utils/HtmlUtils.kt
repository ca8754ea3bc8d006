package com.cytavel.userbundle.business.vip.refactory.vipcenter.utils

import android.text.Html
import android.text.Spanned

object HtmlUtils {

    /** The text with its HTML markup applied; empty for null. */
    @JvmStatic
    fun fromHtml(html: String?): Spanned = Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY)
}
