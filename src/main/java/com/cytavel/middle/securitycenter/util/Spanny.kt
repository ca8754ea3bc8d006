package com.cytavel.middle.securitycenter.util

import android.text.SpannableStringBuilder
import android.text.Spanned

/** A SpannableStringBuilder that appends a text with the spans it is to carry. */
class Spanny : SpannableStringBuilder() {

    fun append(text: CharSequence, vararg spans: Any): Spanny {
        val start = length
        super.append(text)
        spans.forEach { setSpan(it, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        return this
    }
}
