package com.cytavel.vehicle.ui.richtextview

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Rich text inside a tappable card: a tap on a link opens the link, a tap elsewhere reaches the card. */
@RunWith(RobolectricTestRunner::class)
class RichTextViewTest {

    private fun tap(view: View, x: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, view.height / 2f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, view.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aTapBesideALinkReachesTheCardAndATapOnItOnlyTheLink() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var cardTaps = 0
        var linkTaps = 0
        val card = FrameLayout(activity).apply {
            id = View.generateViewId()
            setOnClickListener { cardTaps++ }
        }
        val text = RichTextView(activity)
        card.addView(text, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        activity.setContentView(card)
        text.setRichText(RichTextEntity().apply {
            richTextDetailList = listOf(
                RichTextDetail("Pick up at the gate "),
                RichTextDetail("map", textClickLink = TextClickLink(needCallback = true))
            )
        }, card.id) { _, _ -> linkTaps++ }
        shadowOf(Looper.getMainLooper()).idle()

        tap(text, 1f)
        assertEquals(1, cardTaps)
        assertEquals(0, linkTaps)

        tap(text, text.width - 1f)
        assertEquals(1, cardTaps)
        assertEquals(1, linkTaps)
    }
}
