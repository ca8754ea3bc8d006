package com.cytavel.hitchplatform.widget.html

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

/**
 * HTML text in a TextView; with setMultiHtmlText each link (<a>) in order runs the action of the
 * same index when tapped.
 */
object HtmlTextUtils {

    @JvmStatic
    fun setHtmlText(textView: TextView?, html: String?) {
        textView ?: return
        textView.text = if (html.isNullOrEmpty()) "" else Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    }

    @JvmStatic
    fun setMultiHtmlText(textView: TextView?, html: String?, actions: List<() -> Unit>) {
        textView ?: return
        val spanned = if (html.isNullOrEmpty()) SpannableStringBuilder() else SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY))
        val links = spanned.getSpans(0, spanned.length, URLSpan::class.java).sortedBy { spanned.getSpanStart(it) }
        links.forEachIndexed { index, link ->
            val start = spanned.getSpanStart(link)
            val end = spanned.getSpanEnd(link)
            spanned.removeSpan(link)
            val action = actions.getOrNull(index) ?: return@forEachIndexed
            spanned.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    action()
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = spanned
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
