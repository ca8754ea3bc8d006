package com.cytavel.homepage.service

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.homepage.service.deeplinkads.DeeplinkAdsReturnView
import com.cytavel.router.HelloRouter
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend

/** An ad's deep link leaves a "back" button on the pages; a tap on it returns to the app the ad came from. */
@RunWith(RobolectricTestRunner::class)
class DeeplinkAdsReturnTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theBackButtonOfAnAdsLinkReturnsToItsApp() {
        HomepageTestSupport.backend(signedIn = true)
        val first = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.build(first, "cytavel://cytavel.com/hbirdhome?scene=ads&source=kuaishou&backurl=" + Uri.encode("kwai://home")).start()
        assertTrue(HomepageTestSupport.idleUntil { shadowOf(first).peekNextStartedActivity() != null })

        // the page the link opened comes up with the button
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val decor = page.window.decorView as ViewGroup
        val button = decor.findViewWithTag<DeeplinkAdsReturnView>(R.id.deeplinkAdsReturnView)!!
        assertEquals("快手", HomepageTestSupport.texts(button).single())
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 1080, 1920)

        shadowOf(page).clearNextStartedActivities()
        val now = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20f, 20f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20f, 20f, 0))
        val back = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, back.action)
        assertEquals("kwai://home", back.dataString)
        assertNull(decor.findViewWithTag<DeeplinkAdsReturnView>(R.id.deeplinkAdsReturnView))
    }
}
