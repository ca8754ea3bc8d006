package com.cytavel.hitch.business.common.passenger

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.middle.poi_bundle.search.view.SearchAddrActivity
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
import standin.backend.parts.MiddleActions

/** The passenger picks home and company in the commute editor; saving stores both and the commute line. */
@RunWith(RobolectricTestRunner::class)
class HitchPassengerEditCommonAddressActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun place(id: String, name: String) {
        Backend.store.table(MiddleActions.TABLE_PLACES)[id] = JsonObject().apply {
            addProperty("name", name); addProperty("address", "上海市$name"); addProperty("poiId", id)
            addProperty("lat", "31.2"); addProperty("lng", "121.4"); addProperty("cityCode", "021")
        }
    }

    /** Taps the row, searches [keyword] in the address search it opens and picks the first place. */
    private fun pick(page: HitchPassengerEditCommonAddressActivity, row: Int, keyword: String) {
        page.findViewById<android.view.View>(row).performClick()
        UserTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val search = Robolectric.buildActivity(SearchAddrActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        search.findViewById<EditText>(R.id.poi_search_input).setText(keyword)
        val list = search.findViewById<RecyclerView>(R.id.poi_search_list)
        UserTestSupport.idleUntil { list.childCount > 0 }
        list.getChildAt(0).performClick()
        UserTestSupport.idleUntil { search.isFinishing }
    }

    @Test
    fun pickedHomeAndCompanyAreSavedWithTheCommuteLine() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.locateDevice()
        Backend.store.table(MiddleActions.TABLE_PLACES).clear()  // only this test's places, not the shipped ones
        place("h1", "静安小区")
        place("c1", "漕河泾园区")

        val page = Robolectric.buildActivity(HitchPassengerEditCommonAddressActivity::class.java,
            Intent(app, HitchPassengerEditCommonAddressActivity::class.java)).setup().get()
        UserTestSupport.idleUntil { page.findViewById<TextView>(R.id.mainTitle).text.toString() == "通勤助手" }

        pick(page, R.id.homeAddress, "静安")
        assertEquals("静安小区", page.findViewById<TextView>(R.id.homeAddressName).text.toString())
        pick(page, R.id.workAddress, "漕河泾")
        assertEquals("漕河泾园区", page.findViewById<TextView>(R.id.workAddressName).text.toString())

        page.findViewById<TextView>(R.id.tvButton).performClick()
        UserTestSupport.idleUntil { page.isFinishing }
        assertTrue(page.isFinishing)
        assertEquals("静安小区", (user.extra.get("sc.poi.home") as JsonObject).get("shortAddr").asString)
        assertEquals("漕河泾园区", (user.extra.get("sc.poi.company") as JsonObject).get("shortAddr").asString)
        val added = Backend.received("hitch.common.workRouteAdd").single().body
        assertEquals(8, added.get("sourceType").asInt)
        assertTrue(Backend.store.table("hitch.commute").containsKey(user.guid))
    }

    @Test
    fun savedMorningTimeShowsWithATwoDigitHour() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        Backend.store.table("hitch.commute")[user.guid] = JsonObject().apply {
            addProperty("journeyLineId", "1")
            add("commuterAssistant", JsonObject().apply { addProperty("toWorkDate", "08:30"); addProperty("toHomeDate", "18:00") })
        }

        val page = Robolectric.buildActivity(HitchPassengerEditCommonAddressActivity::class.java,
            Intent(app, HitchPassengerEditCommonAddressActivity::class.java)).setup().get()
        val workTime = page.findViewById<TextView>(R.id.workTimeText)
        UserTestSupport.idleUntil { workTime.text.toString().endsWith(":30") }
        assertEquals("08:30", workTime.text.toString())
        assertEquals("18:00", page.findViewById<TextView>(R.id.homeTimeText).text.toString())
    }
}
