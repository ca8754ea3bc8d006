package com.cytavel.middle.securitycenter.horizontal.help

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.cytavel.middle.securitycenter.entity.VideoConfig

/** Texts of the vehicle video pages, where a part between < and > is highlighted. */
object SpanU {

    private const val HIGHLIGHT = 0xFFFF7A00.toInt()

    /** [text] without the marks, the marked part coloured. */
    @JvmStatic
    fun toSpanned(text: String?): Spanned {
        val source = text ?: ""
        val start = source.indexOf('<')
        val end = source.indexOf('>')
        val span = SpannableString(source.replace("<", "").replace(">", ""))
        if (start in 0 until end) {
            span.setSpan(ForegroundColorSpan(HIGHLIGHT), start, end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return span
    }

    /** The filming requirements of [config]: its notice and what the recording shows, one per line. */
    @JvmStatic
    fun buildSpan(config: VideoConfig?): Spanned {
        val lines = listOfNotNull(config?.camera_content, config?.camera_notice ?: config?.preview_notice)
        return toSpanned(lines.joinToString("\n"))
    }

    /** Colour of marked parts, for views that colour by hand. */
    fun highlightColor(): Int = if (HIGHLIGHT != 0) HIGHLIGHT else Color.RED
}
