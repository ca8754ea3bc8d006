package com.cytavel.hitch.business.match.utils

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.match.newDriver.ui.HitchMatchDriverActivity2
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonParser
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.backend.Backend

/** Before a passenger's order opens, the driver's list checks it is still free; a taken one stays shut. */
@RunWith(RobolectricTestRunner::class)
class PreCheckOrderDetailManagerTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun anOrderAnotherDriverTookDoesNotOpen() {
        val driver = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        HitchSp.getABConfigSp().orderDetailPreCheck = true // the driver is in the pre-check group
        val addr = """{"shortAddr":"A","lat":"31.23","lon":"121.47","cityCode":"021"}"""
        Backend.store.table("hitchTrip.driver")["5001"] = JsonParser.parseString("""{"driverJourneyGuid":"5001","orderStatus":10,
            "seatCount":3,"paxGuids":[],"userGuid":"${driver.guid}","startPosition":$addr,"endPosition":$addr}""").asJsonObject
        val trip = JsonParser.parseString("""{"orderGuid":"7001","status":10,"passengerCount":1,"payAmount":3500,
            "userGuid":"other","name":"0009","startPosition":$addr,"endPosition":$addr}""").asJsonObject
        Backend.store.table("hitchTrip.pax")["7001"] = trip

        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        HitchMatchDriverActivity2.startWithPax(caller, MatchDriverInfo("5001"))
        val activity = Robolectric.buildActivity(HitchMatchDriverActivity2::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.orderRecycler)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        val row = adapter.headerLayoutCount // below the package-order strip
        // until the list arrives, that row is the (hidden) empty view
        HomepageTestSupport.idleUntil { adapter.data.isNotEmpty() && list.findViewHolderForAdapterPosition(row) != null }

        trip.addProperty("status", 20) // another driver invited the passenger meanwhile
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        HomepageTestSupport.idleUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("订单已被其他车主邀请", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
