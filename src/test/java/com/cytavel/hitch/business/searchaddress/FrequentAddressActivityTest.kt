package com.cytavel.hitch.business.searchaddress

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonObject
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
import standin.backend.parts.MiddleActions

/** "/hitch/frequent" shows the saved home; its row opens the address search, whose pick is saved as home. */
@RunWith(RobolectricTestRunner::class)
class FrequentAddressActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun savedHomeShowsAndAPickedPlaceBecomesTheHome() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        UserTestSupport.locateDevice()
        user.extra.add("sc.poi.home", JsonObject().apply {
            addProperty("shortAddr", "静安小区"); addProperty("longAddr", "上海市静安区1号")
            addProperty("lat", "31.22"); addProperty("lon", "121.45"); addProperty("isSet", true); addProperty("type", "Home")
        })
        Backend.store.table(MiddleActions.TABLE_PLACES).clear()  // only this test's place, not the shipped ones
        Backend.store.table(MiddleActions.TABLE_PLACES)["p1"] = JsonObject().apply {
            addProperty("name", "徐家汇公园"); addProperty("address", "上海市徐汇区肇嘉浜路")
            addProperty("lat", 31.19); addProperty("lng", 121.44); addProperty("cityCode", "021"); addProperty("poiId", "p1")
        }

        HelloRouter.build(app, "/hitch/frequent").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val page = Robolectric.buildActivity(FrequentAddressActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val home = page.findViewById<TextView>(R.id.tvHomeAddress)
        HomepageTestSupport.idleUntil { home.text.toString() == "静安小区" }
        assertEquals("静安小区", home.text.toString())

        page.findViewById<android.view.View>(R.id.rlHome).performClick()
        val searchIntent = shadowOf(page).nextStartedActivity
        assertEquals(SearchAddressActivity::class.java.name, searchIntent.component?.className)
        val search = Robolectric.buildActivity(SearchAddressActivity::class.java, searchIntent).setup().get()
        search.findViewById<EditText>(R.id.searchAddressEt).setText("徐家汇")
        val list = search.findViewById<RecyclerView>(R.id.mRecycler)
        UserTestSupport.idleUntil { (list.adapter?.itemCount ?: 0) > 0 && list.childCount > 0 }
        list.getChildAt(0).performClick()
        HomepageTestSupport.idleUntil { search.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        assertEquals("徐家汇公园", (user.extra.get("sc.poi.home") as JsonObject).get("shortAddr").asString)
    }
}
