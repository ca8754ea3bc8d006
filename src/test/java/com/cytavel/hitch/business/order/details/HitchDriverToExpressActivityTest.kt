package com.cytavel.hitch.business.order.details

import android.widget.TextView
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.userbundle.UserTestSupport
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend

/** The notice that sends a driver to other orders: it shows the message it was started with and goes home. */
@RunWith(RobolectricTestRunner::class)
class HitchDriverToExpressActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theNoticeShowsItsMessageAndLeadsHome() {
        HomepageTestSupport.backend(signedIn = true)
        UserTestSupport.registerRouter()
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        HitchDriverToExpressActivity.start(caller, "今日接单已达上限，去看看快递单吧")
        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(HitchDriverToExpressActivity::class.java, intent).setup().get()
        assertEquals("今日接单已达上限，去看看快递单吧", activity.findViewById<TextView>(R.id.tvHitchMsg).text.toString())

        activity.findViewById<TextView>(R.id.tvButton).performClick()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null || shadowOf(activity).peekNextStartedActivity() != null }
        val home = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertNotNull(home)
        assertEquals("/app/home", home.data?.path)
    }
}
