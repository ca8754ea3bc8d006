package com.cytavel.hitch.business.main.passenger

import android.view.View
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.homepage.HomepageTestSupport.texts
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonObject
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.HitchBActions

/** HITCHA-8: "/hitchhome?tab=1" opens the passenger home tab, which shows the passenger's carpool trip in progress. */
@RunWith(RobolectricTestRunner::class)
class HitchPassengerMainFragmentNewTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theTripInProgressShowsOnThePassengerTab() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        UserTestSupport.locateDevice()
        Backend.store.table("hitchB.pax")["pax-1"] = JsonObject().apply {
            addProperty("orderGuid", "pax-1"); addProperty("status", HitchBActions.STATUS_WAITING); addProperty("journeyType", 1)
            addProperty("userGuid", user.guid); addProperty("planStartTime", "1767225600000")
            add("startPosition", JsonObject().apply { addProperty("shortAddr", "长风公园北门"); addProperty("cityCode", "021") })
            add("endPosition", JsonObject().apply { addProperty("shortAddr", "浦东机场T9"); addProperty("cityCode", "021") })
        }

        HelloRouter.build(app, "/hitchhome?tab=1").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(HitchMainActivityNew::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val root = activity.window.decorView
        UserTestSupport.idleUntil { root.findViewById<View>(R.id.orderStatusView)?.visibility == View.VISIBLE && texts(root).contains("长风公园北门") }
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.orderStatusView).visibility)
        assertTrue(texts(root).toString(), texts(root).contains("长风公园北门"))
        assertTrue(texts(root).contains("浦东机场T9"))
    }
}
