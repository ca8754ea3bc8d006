package com.cytavel.vehicle.ui.richtext

import android.graphics.Color
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A text of pieces: each piece keeps its own colour and size; empty pieces and blank colours add nothing. */
@RunWith(RobolectricTestRunner::class)
class RichTextTest {

    @Test
    fun eachPieceKeepsItsColourAndSize() {
        val text = RichText.build(
            listOf(
                RichText.Content("Fare ", "", 0),
                null,
                RichText.Content("12", "#FF840D", 30),
                RichText.Content("", "#000000", 10),
                RichText.Content(" yuan", "#999999")
            )
        )
        assertEquals("Fare 12 yuan", text.toString())
        val colours = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
        assertEquals(listOf(Color.parseColor("#FF840D"), Color.parseColor("#999999")), colours.map { it.foregroundColor })
        assertEquals(5, text.getSpanStart(colours[0]))
        assertEquals(7, text.getSpanEnd(colours[0]))
        val sizes = text.getSpans(0, text.length, AbsoluteSizeSpan::class.java)
        assertEquals(1, sizes.size)
        assertEquals(30, sizes[0].size)
    }
}
