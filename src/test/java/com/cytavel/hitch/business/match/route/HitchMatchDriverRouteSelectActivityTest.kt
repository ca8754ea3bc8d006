package com.cytavel.hitch.business.match.route

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonParser
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend

/** The driver keeps one of the route's ways for matching; the choice is sent and the page answers it. */
@RunWith(RobolectricTestRunner::class)
class HitchMatchDriverRouteSelectActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theDriverKeepsTheFastestWay() {
        val driver = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        val route = JsonParser.parseString("""{"driverJourneyGuid":"5001","orderStatus":10,"seatCount":3,"paxGuids":[],
            "userGuid":"${driver.guid}","startPosition":{"shortAddr":"A","lat":"31.23","lon":"121.47"},
            "endPosition":{"shortAddr":"B","lat":"31.19","lon":"121.32"}}""").asJsonObject
        Backend.store.table("hitchTrip.driver")["5001"] = route

        HelloRouter.build(app, "/hitch_match_driver_route_select?journeyGuid=5001").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HitchMatchDriverRouteSelectActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(HitchMatchDriverRouteSelectActivity::class.java, intent).setup().get()

        val rows = activity.findViewById<LinearLayout>(R.id.llRoute)
        HomepageTestSupport.idleUntil { rows.childCount == 2 }
        assertEquals(listOf("时间最短", "距离最短"), (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() })
        assertEquals("19.4公里", rows.getChildAt(0).findViewById<TextView>(R.id.tvDistance).text.toString())

        rows.getChildAt(1).performClick() // the shortest way is no longer followed
        activity.findViewById<TextView>(R.id.tvConfirm).performClick()
        HomepageTestSupport.idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(1, shadowOf(activity).resultIntent.getIntExtra("key_route_select_count", 0))
        assertEquals("[\"时间最短\"]", route.get("matchStrategies").toString())
    }
}
