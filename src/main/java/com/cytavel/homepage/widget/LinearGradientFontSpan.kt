package com.cytavel.homepage.widget

import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

/** Paints the text with a colour running left to right from [startColor] to [endColor]. */
class LinearGradientFontSpan(
    private val startColor: Int,
    private val endColor: Int
) : CharacterStyle(), UpdateAppearance {
    override fun updateDrawState(tp: TextPaint) {
        val width = tp.measureText("\u6c49").coerceAtLeast(1f) * 4
        tp.shader = LinearGradient(0f, 0f, width, 0f, startColor, endColor, Shader.TileMode.CLAMP)
    }
}
