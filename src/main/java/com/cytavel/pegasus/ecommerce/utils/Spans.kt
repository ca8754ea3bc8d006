package com.cytavel.pegasus.ecommerce.utils

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/** Draws the text in [typeface] (kept as it was when the typeface is null). */
class CustomTypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {
    override fun updateDrawState(tp: TextPaint) = apply(tp)
    override fun updateMeasureState(tp: TextPaint) = apply(tp)
    private fun apply(paint: TextPaint) {
        typeface?.let { paint.typeface = it }
    }
}

/** Bold drawn by the paint (works with any typeface). */
class FakeBoldSpan : MetricAffectingSpan() {
    override fun updateDrawState(tp: TextPaint) {
        tp.isFakeBoldText = true
    }

    override fun updateMeasureState(tp: TextPaint) {
        tp.isFakeBoldText = true
    }
}
