package com.cytavel.hitch.business.home.view

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.homepage.HomepageTestSupport.texts
import com.cytavel.homepage.fragment.LegoHomePageFragment
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonObject
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.Backend
import standin.backend.parts.HitchJourneyActions
import standin.backend.parts.HomepageActions

/** The platform home's order card loads the carpool card (home_order_6), which shows the passenger's trip in progress. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class PlatformProcessingViewTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theCarpoolTripInProgressShowsOnThePlatformHome() {
        val user = HomepageTestSupport.backend()!!.apply { cityCode = "0571" }
        UserTestSupport.registerRouter()
        Backend.store.table(HomepageActions.ORDERS)["pax-1"] = JsonObject().apply {
            addProperty("orderId", "pax-1"); addProperty("userGuid", user.guid); addProperty("status", "going"); addProperty("businessType", 6)
        }
        Backend.store.table("hitchTrip.pax")["pax-1"] = JsonObject().apply {
            addProperty("orderGuid", "pax-1"); addProperty("status", HitchJourneyActions.STATUS_WAITING); addProperty("journeyType", 1)
            addProperty("userGuid", user.guid); addProperty("planStartTime", "1767225600000")
            add("startPosition", JsonObject().apply { addProperty("shortAddr", "西湖文化广场"); addProperty("cityCode", "0571") })
            add("endPosition", JsonObject().apply { addProperty("shortAddr", "杭州东站"); addProperty("cityCode", "0571") })
        }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, LegoHomePageFragment(), "home").commitNow()
        val root: View = activity.window.decorView
        val state = activity.getString(R.string.hitch_looking_for_driver)
        assertTrue(texts(root).toString(), UserTestSupport.idleUntil { texts(root).any { it.contains(state) } })
        assertTrue(texts(root).contains("西湖文化广场"))
        assertTrue(texts(root).contains("杭州东站"))
    }
}
