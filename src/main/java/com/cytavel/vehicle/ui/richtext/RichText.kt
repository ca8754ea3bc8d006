package com.cytavel.vehicle.ui.richtext

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

/** Joins text pieces, each with its own colour, size and style, into one spannable text. */
class RichText {

    /**
     * One piece: [text], [color] ("#RRGGBB" or "#AARRGGBB", blank keeps the view's colour), [size] in px
     * (0 keeps the view's size), [underline], [strikeThrough], [typeface] and [textStyle] (1 bold, 2 italic, 3 both).
     */
    class Content(
        var text: CharSequence? = "",
        var color: String? = null,
        var size: Number = 0,
        var underline: Boolean = false,
        var strikeThrough: Boolean = false,
        typeface: Typeface? = null,
        var textStyle: Int = Typeface.NORMAL
    ) {
        var font: Typeface? = typeface
            private set

        fun setTypeface(typeface: Typeface?) {
            font = typeface
        }
    }

    /** Draws the text with a given typeface. */
    private class TypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(tp: TextPaint) {
            tp.typeface = typeface
        }

        override fun updateMeasureState(tp: TextPaint) {
            tp.typeface = typeface
        }
    }

    companion object {
        /** The pieces in order; null pieces are skipped. */
        @JvmStatic
        fun build(contents: Iterable<Content?>?): SpannableStringBuilder {
            val builder = SpannableStringBuilder()
            contents?.forEach { content ->
                val text = content?.text
                if (text.isNullOrEmpty()) return@forEach
                val start = builder.length
                builder.append(text)
                val end = builder.length
                val flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                if (!content.color.isNullOrBlank()) {
                    builder.setSpan(ForegroundColorSpan(Color.parseColor(content.color!!.trim())), start, end, flags)
                }
                val size = content.size.toInt()
                if (size > 0) builder.setSpan(AbsoluteSizeSpan(size), start, end, flags)
                if (content.textStyle != Typeface.NORMAL) builder.setSpan(StyleSpan(content.textStyle), start, end, flags)
                content.font?.let { builder.setSpan(TypefaceSpan(it), start, end, flags) }
                if (content.underline) builder.setSpan(UnderlineSpan(), start, end, flags)
                if (content.strikeThrough) builder.setSpan(StrikethroughSpan(), start, end, flags)
            }
            return builder
        }
    }
}
