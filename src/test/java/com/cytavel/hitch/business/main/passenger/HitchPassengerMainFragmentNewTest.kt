package com.cytavel.hitch.business.main.passenger

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.common.passenger.HitchPassengerEditCommonAddressActivity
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
import standin.backend.parts.HitchJourneyActions

/**
 * "/hitchhome?tab=1" opens the passenger home tab, which shows the passenger's carpool trip in progress, and
 * the common-place chips, whose commute chip opens the commute editor.
 */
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
        Backend.store.table("hitchTrip.pax")["pax-1"] = JsonObject().apply {
            addProperty("orderGuid", "pax-1"); addProperty("status", HitchJourneyActions.STATUS_WAITING); addProperty("journeyType", 1)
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

    @Test
    fun theCommuteChipOpensTheCommuteEditor() {
        HomepageTestSupport.backend(signedIn = true)
        UserTestSupport.registerRouter()
        UserTestSupport.locateDevice()

        HelloRouter.build(app, "/hitchhome?tab=1").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(HitchMainActivityNew::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val root = activity.window.decorView
        UserTestSupport.idleUntil { texts(root).contains("通勤助手") }
        assertTrue(texts(root).toString(), texts(root).containsAll(listOf("回家", "去公司", "通勤助手", "去设置")))

        var chip: View? = HomepageTestSupport.findText(root, "通勤助手")
        while (chip != null && chip.parent !is RecyclerView) chip = chip.parent as? View
        chip!!.performClick()
        UserTestSupport.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(HitchPassengerEditCommonAddressActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }
}
