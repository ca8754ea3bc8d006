package com.cytavel.hitch.business.match.newDriver.ui

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonParser
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.jingyao.freight.R
import org.junit.After
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend

/** The driver re-sorts the matching list by earliest start; the list asks the server for that order and shows it. */
@RunWith(RobolectricTestRunner::class)
class FilterCardTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun addr(name: String, lat: Double, lon: Double) =
        """{"shortAddr":"$name","longAddr":"$name","lat":"$lat","lon":"$lon","cityCode":"021","cityName":"Shanghai"}"""

    private fun pax(guid: String, mobile: String, time: String, place: String, lat: Double, lon: Double) {
        val user = Backend.store.userByMobile(mobile)
        Backend.store.table("hitchTrip.pax")[guid] = JsonParser.parseString("""{"orderGuid":"$guid","status":10,"passengerCount":1,
            "planStartTime":"$time","payAmount":3500,"userGuid":"${user.guid}","name":"${mobile.takeLast(4)}",
            "startPosition":${addr(place, lat, lon)},"endPosition":${addr("Hongqiao", 31.19, 121.32)}}""").asJsonObject
    }

    /** The driver's route 5001 with two waiting trips, its matching list open. */
    private fun openList(): HitchMatchDriverActivity2 {
        val driver = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        Backend.store.table("hitchTrip.driver")["5001"] = JsonParser.parseString("""{"driverJourneyGuid":"5001","orderStatus":10,
            "planStartTime":"2030-01-02 08:00:00","seatCount":3,"paxGuids":[],"userGuid":"${driver.guid}",
            "startPosition":${addr("People's Square", 31.23, 121.47)},"endPosition":${addr("Hongqiao", 31.19, 121.32)}}""").asJsonObject
        pax("7001", "13900000011", "2030-01-02 09:30:00", "Jing'an Temple", 31.225, 121.46) // near, later
        pax("7002", "13900000012", "2030-01-02 08:10:00", "Xujiahui", 31.19, 121.43) // farther, earlier

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HitchMatchDriverActivity2.startWithPax(caller, MatchDriverInfo("5001"))
        return Robolectric.buildActivity(HitchMatchDriverActivity2::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    @Test
    fun sortingByEarliestStartReordersTheList() {
        val page = openList()
        val adapter = page.findViewById<RecyclerView>(R.id.orderRecycler).adapter as HitchMatchDriverOrderAdapter
        val shown = { adapter.data.mapNotNull { it.getOrderInfo()?.journeyId } }
        HomepageTestSupport.idleUntil { shown().size == 2 }
        assertEquals(listOf("7001", "7002"), shown()) // the most on the way first

        page.findViewById<TextView>(R.id.tvSort).performClick()
        val sortView = page.findViewById<HitchMatchSortView>(R.id.sortView)
        val earliest = (sortView.getChildAt(0) as ViewGroup).getChildAt(1) as TextView
        earliest.performClick()
        HomepageTestSupport.idleUntil { shown() == listOf("7002", "7001") }

        assertEquals(2, Backend.received("hitch.driver.journeyList").last().int("sortMethod"))
        assertEquals(listOf("7002", "7001"), shown())
        assertEquals(earliest.text.toString(), page.findViewById<TextView>(R.id.tvSort).text.toString())
    }

    /** An order-type option and a date option each ask the server for the list anew, with that choice: the list keeps the trips of that day. */
    @Test
    fun theOrderTypeAndDateOptionsAskForTheListAnew() {
        val page = openList()
        Backend.store.table("hitchTrip.pax")["7002"]!!.addProperty("planStartTime", SimpleDateFormat("yyyy-MM-dd 23:59:00", Locale.US).format(Date()))
        val adapter = page.findViewById<RecyclerView>(R.id.orderRecycler).adapter as HitchMatchDriverOrderAdapter
        val shown = { adapter.data.mapNotNull { it.getOrderInfo()?.journeyId } }
        HomepageTestSupport.idleUntil { adapter.data.size == 2 }
        val lists = { Backend.received("hitch.driver.journeyList") }

        var asked = lists().size
        ((page.findViewById<HitchMatchOrderView>(R.id.orderTypeView).getChildAt(0) as ViewGroup).getChildAt(1) as TextView).performClick()
        assertTrue(HomepageTestSupport.idleUntil {
            lists().drop(asked).any { it.body.getAsJsonArray("journeyTypeList")?.map { t -> t.asInt } == listOf(1) }
        })

        // the list's refresh ends before the next option (a tap while it refreshes is not taken)
        val refresh = page.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        assertTrue(HomepageTestSupport.idleUntil { refresh.state == RefreshState.None })
        asked = lists().size
        ((page.findViewById<HitchMatchDateView>(R.id.matchDate).getChildAt(0) as ViewGroup).getChildAt(1) as TextView).performClick()
        assertTrue(HomepageTestSupport.idleUntil { lists().drop(asked).any { it.int("timeRange") == 1 } })
        assertTrue(shown().toString(), HomepageTestSupport.idleUntil { shown() == listOf("7002") }) // 7001 starts in 2030
    }
}
