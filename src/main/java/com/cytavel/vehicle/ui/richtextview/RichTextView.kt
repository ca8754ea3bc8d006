package com.cytavel.vehicle.ui.richtextview

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.roundToInt

/** A TextView that shows a [RichTextEntity]. */
class RichTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Shows [entity] (nothing for null). A tap on a linked piece opens its url, or, when the link
     * asks for a callback, goes to [onLinkClick]; a tap elsewhere goes to the ancestor view with id
     * [clickViewId], so a card around the text still hears taps on it.
     */
    @JvmOverloads
    fun setRichText(
        entity: RichTextEntity?,
        clickViewId: Int? = null,
        onLinkClick: ((View, TextClickLink?) -> Unit)? = null
    ) {
        val builder = SpannableStringBuilder()
        var border: RichTextDetail? = null
        var hasLink = false
        entity?.richTextDetailList.orEmpty().forEach { detail ->
            val start = builder.length
            builder.append(detail.text.orEmpty())
            val end = builder.length
            parseColor(detail.color?.takeIf { it.isNotEmpty() } ?: entity?.getDefaultTextColor())?.let { builder.setSpan(ForegroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            parseColor(detail.backgroundColor)?.let { builder.setSpan(BackgroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            if (detail.fontSize > 0f) {
                builder.setSpan(AbsoluteSizeSpan(detail.fontSize.roundToInt(), true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (detail.fontWeightType == FontWeightType.BOLD.type) {
                builder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (detail.borderColor != null) border = detail
            val link = detail.textClickLink
            if (link != null && (link.needCallback || !link.textLinkUrl.isNullOrEmpty())) {
                hasLink = true
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        if (link.needCallback) {
                            onLinkClick?.invoke(widget, link)
                        } else {
                            try {
                                widget.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.textLinkUrl)))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        text = builder
        movementMethod = if (hasLink) LinkMovementMethod.getInstance() else null
        border?.let { applyBorder(it) }
        if (clickViewId != null) {
            // A pressed link is selected by the movement method and handles the tap itself.
            setOnClickListener { if (selectionStart == selectionEnd) findAncestor(clickViewId)?.performClick() }
        }
    }

    private fun applyBorder(detail: RichTextDetail) {
        val density = resources.displayMetrics.density
        val inset = (detail.borderInset * density).roundToInt()
        background = GradientDrawable().apply {
            setStroke(density.roundToInt().coerceAtLeast(1), parseColor(detail.borderColor) ?: Color.GRAY)
            cornerRadius = 2 * density
        }
        setPadding(inset, inset / 3, inset, inset / 3)
    }

    private fun findAncestor(id: Int): View? {
        var ancestor: android.view.ViewParent? = getParent()
        while (ancestor is View) {
            if (ancestor.id == id) return ancestor
            ancestor = ancestor.getParent()
        }
        return null
    }

    private fun parseColor(color: String?): Int? =
        if (color.isNullOrEmpty()) null else try {
            Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            null
        }
}
