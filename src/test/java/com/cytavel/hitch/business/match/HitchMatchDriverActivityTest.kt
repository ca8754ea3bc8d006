package com.cytavel.hitch.business.match

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.express.ExpressTestSupport
import com.cytavel.express.business.driver.order.ExpressOrderDetailFragment
import com.cytavel.express.business.driver.view.ExpressDriverOrderPreView
import com.cytavel.express.business.driver.view.ExpressDriverOrderView
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.scheme.HitchSchemeActivity
import com.cytavel.hitch.utils.amountText
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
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
import standin.backend.Store
import standin.backend.parts.ExpressActions
import standin.backend.parts.HitchDriverHomeActions
import standin.backend.parts.HitchTripActions
import java.time.Duration

/**
 * The driver's link to a route opens its matching list with the passengers' trips that wait for a driver;
 * a parcel that waits for a driver is a row of it too, opens on the parcel's page and is taken there.
 */
@RunWith(RobolectricTestRunner::class)
class HitchMatchDriverActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun addr(name: String, lat: Double, lon: Double) =
        """{"shortAddr":"$name","longAddr":"$name","lat":"$lat","lon":"$lon","cityCode":"021","cityName":"Shanghai"}"""

    /** The matching list of a certified [driver]'s route 5001 as its link opens it, with passenger trip 7001 on it. */
    private fun openMatchPage(driver: Store.User): HitchMatchDriverActivity {
        UserTestSupport.registerRouter()
        HitchDriverHomeActions.setAudit(driver, 1)  // certified, with the car
        val store = Backend.store
        store.table("hitchTrip.driver")["5001"] = JsonParser.parseString("""{"driverJourneyGuid":"5001","orderStatus":10,
            "planStartTime":"1893542400000","seatCount":3,"paxGuids":[],"userGuid":"${driver.guid}","mobile":"${driver.mobile}",
            "startPosition":${addr("People's Square", 31.23, 121.47)},"endPosition":${addr("Hongqiao", 31.19, 121.32)}}""").asJsonObject
        val pax = store.userByMobile("13900000009")
        store.table("hitchTrip.pax")["7001"] = JsonParser.parseString("""{"orderGuid":"7001","status":10,"passengerCount":2,
            "planStartTime":"1893544200000","payAmount":3500,"userGuid":"${pax.guid}","name":"0009",
            "startPosition":${addr("Jing'an Temple", 31.22, 121.45)},"endPosition":${addr("Hongqiao", 31.19, 121.32)}}""").asJsonObject

        // the app is in front (another page on top), so the link opens its target at once
        AppState.getInstance().setTopActivity("com.cytavel.atlas.business.portal.PortalActivity")
        val link = Intent(app, HitchSchemeActivity::class.java)
            .setData(Uri.parse("sampleapp://sampleapp.example/hitch_driver_order_list?driverJourneyGuid=5001"))
        Robolectric.buildActivity(HitchSchemeActivity::class.java, link).setup()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == HitchMatchDriverActivity::class.java.name }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HitchMatchDriverActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(HitchMatchDriverActivity::class.java, intent).setup().get()
        HomepageTestSupport.idleUntil { activity.getJourneyIdList().isNotEmpty() }
        return activity
    }

    @Test
    fun theOrderListLinkShowsWaitingPassengerTrips() {
        val driver = HomepageTestSupport.backend(signedIn = true)!!
        val activity = openMatchPage(driver)
        assertEquals(listOf("7001"), activity.getJourneyIdList())
        val shown = HomepageTestSupport.texts(activity.window.decorView)
        assertEquals(true, shown.any { it.contains("Jing'an Temple") })
        // the header names the car the driver was certified with
        val car = activity.findViewById<View>(R.id.headerDetail).findViewById<TextView>(R.id.tvPoolingStatus)
        assertEquals("浙A${driver.mobile.takeLast(5)} · 白色 · 大众朗逸", car.text.toString())
    }

    /** The list shows under its line 以下乘客与你的行程顺路 once loaded and once pulled to refresh, with no 发现…位新乘客 tip over it. */
    @Test
    fun theListShowsUnderItsLineAfterItLoadsAndIsRefreshed() {
        val activity = openMatchPage(HomepageTestSupport.backend(signedIn = true)!!)
        val underItsLine = {
            activity.findViewById<View>(R.id.llTotal).isShown && !activity.findViewById<View>(R.id.tvRefresh).isShown &&
                activity.findViewById<TextView>(R.id.tvTotal).text.toString() == "以下乘客与你的行程顺路"
        }
        assertTrue(underItsLine())
        val asked = Backend.received("hitch.driver.journeyList").size
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply { autoRefresh() }
        assertTrue(HomepageTestSupport.idleUntil { Backend.received("hitch.driver.journeyList").size > asked && refresh.state == RefreshState.None })
        assertEquals(listOf("7001"), activity.getJourneyIdList())
        assertTrue(underItsLine())
    }

    /** A row's 邀请同行 does what a tap on the row does: it opens that passenger's trip for the driver's route. */
    @Test
    fun aRowsInviteButtonOpensThatRowsTrip() {
        val activity = openMatchPage(HomepageTestSupport.backend(signedIn = true)!!)
        val list = activity.findViewById<RecyclerView>(R.id.orderRecycler)
        HomepageTestSupport.idleUntil { HomepageTestSupport.findText(list, "邀请同行") != null }
        HomepageTestSupport.findText(list, "邀请同行")!!.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(HitchOrderDetailDriverActivity::class.java.name, opened?.component?.className)
        assertEquals("7001", opened.getStringExtra(HitchOrderDetailDriverActivity.KEY_PAX_GUID))
        assertEquals("5001", opened.getStringExtra(HitchOrderDetailDriverActivity.KEY_DRIVER_GUID))
    }

    @Test
    fun aWaitingParcelIsARowThatOpensItsPageWhereTheDriverTakesIt() {
        val driver = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.locateDevice()
        // a sender publishes a parcel from their own phone
        val parcel = HomepageTestSupport.callHitch(Backend.store.userByMobile("13900000008"), "hitch.deliver.passenger.preOrder", JsonObject().apply {
            listOf("senderName" to "张三", "senderMobilePhone" to "13900000008", "receiverName" to "李四", "receiverMobilePhone" to "13900000003",
                "startLat" to "31.22", "startLon" to "121.45", "startShortAddr" to "静安寺", "startCityCode" to "021",
                "endLat" to "31.19", "endLon" to "121.33", "endShortAddr" to "虹桥", "endCityCode" to "021",
                "startPlanStartTime" to "1893456000000", "endPlanStartTime" to "1893459600000", "goodsType" to "1", "goodsWeight" to "2"
            ).forEach { (k, v) -> addProperty(k, v) }
        }).getAsJsonObject("data").get("orderGuid").asString

        val list = openMatchPage(driver)
        assertTrue(HomepageTestSupport.idleUntil { list.getJourneyIdList().contains(parcel) })
        val rows = list.findViewById<RecyclerView>(R.id.orderRecycler).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { HomepageTestSupport.texts(it).contains("静安寺") }.performClick()

        // the parcel's page, from the row: the driver takes the parcel with its button
        val page = Robolectric.buildActivity(HitchOrderDetailDriverActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val preview = { page.findViewById<ExpressDriverOrderPreView>(R.id.preOrderDetail) }
        assertTrue(HomepageTestSupport.idleUntil { preview()?.isShown == true })
        assertTrue(page.supportFragmentManager.findFragmentById(R.id.flDriverOrderDetail) is ExpressOrderDetailFragment)
        assertTrue(preview().findViewById<TextView>(R.id.tvStartAddress).text.contains("静安寺"))
        val earned = ExpressActions.order(parcel)!!.getAsJsonObject("priceInfo").get("driverProFarePrice").asInt
        assertEquals(earned.amountText(), preview().findViewById<TextView>(R.id.tvAmount).text.toString())
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        preview().findViewById<TextView>(R.id.tvButton).performClick()
        // taken: the sender's order waits for the payment, and the page is the taken parcel's
        assertTrue(HomepageTestSupport.idleUntil { page.findViewById<TextView>(R.id.orderTips)?.text?.toString() == "请提醒发件人尽快支付" })
        assertEquals(ExpressActions.WAIT_PAY, ExpressActions.order(parcel)!!.get("status").asInt)
        // the sender pays: the open page reads the order again after its poll interval and goes on to the pick-up
        ExpressTestSupport.paid(parcel)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(HitchTripActions.POLL_SECONDS + 1L))
        val button = { page.findViewById<ExpressDriverOrderView>(R.id.afterOrderDetail).findViewById<TextView>(R.id.tvButton) }
        assertTrue(HomepageTestSupport.idleUntil { button().isShown && button().text.toString() == "到达取件点" })
    }
}
