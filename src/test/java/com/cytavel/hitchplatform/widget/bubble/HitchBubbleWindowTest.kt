package com.cytavel.hitchplatform.widget.bubble

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A tip bubble shown at a view is drawn, however short its text. */
@RunWith(RobolectricTestRunner::class)
class HitchBubbleWindowTest {

    @Test
    fun aBubbleWithNoTextIsDrawn() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val anchor = View(host)
        host.setContentView(FrameLayout(host).apply { addView(anchor, 100, 100) })
        val bubble = HitchBubbleWindow(host)
        bubble.showAsPullDown(anchor, 0, 0)
        assertTrue(bubble.isShowing)
        val content = bubble.contentView
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        content.layout(0, 0, content.measuredWidth, content.measuredHeight)
        content.draw(Canvas(Bitmap.createBitmap(content.measuredWidth, content.measuredHeight, Bitmap.Config.ARGB_8888)))
        bubble.dismiss()
    }
}
