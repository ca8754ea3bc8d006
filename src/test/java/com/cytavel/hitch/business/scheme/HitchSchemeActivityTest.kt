package com.cytavel.hitch.business.scheme

import android.content.Intent
import android.net.Uri
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.business.scheme.HostSchemeActivity
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.order.cancel.OrderCancelActivity
import com.cytavel.hitch.business.order.details.HitchPassengerSchemeActivity
import com.cytavel.hitch.business.publish.passenger.HitchPublishPaxActivity
import com.cytavel.hitch.business.publish.passenger.viewmodel.HitchPublishPaxViewModel
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.Store

/** A carpool link from outside, through the host's scheme entry to the carpool dispatcher, opens its page. */
@RunWith(RobolectricTestRunner::class)
class HitchSchemeActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var user: Store.User

    @Before
    fun setUp() {
        user = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        AppState.getInstance().setTopActivity(PortalActivity::class.java.name)
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    /** Opens [link] as the host's scheme entry receives it; answers what the carpool dispatcher started. */
    private fun open(link: String): Intent? {
        Robolectric.buildActivity(HostSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        HomepageTestSupport.idleUntil { true }
        var hitch: Intent? = null
        while (true) {
            val started = shadowOf(app).nextStartedActivity ?: break
            if (started.component?.className == HitchSchemeActivity::class.java.name) hitch = started
        }
        assertNotNull("the host did not hand $link to the carpool dispatcher", hitch)
        Robolectric.buildActivity(HitchSchemeActivity::class.java, hitch).setup()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun orderDetailLinkOpensThePassengerOrder() {
        val intent = open("cytavel://cytavel.com/hitch_match?orderId=p-1&type=1")!!
        assertEquals(HitchPassengerSchemeActivity::class.java.name, intent.component?.className)
        assertEquals("p-1", intent.getStringExtra("key_order_id"))
    }

    @Test
    fun chatLinkOpensTheChatWithTheUser() {
        val intent = open("cytavel://cytavel.com/hitch_chat?userId=u-9&bizType=3&orderStatus=30&passengerOrderGuid=p-1")!!
        assertEquals(HitchChatActivity::class.java.name, intent.component?.className)
        val data = intent.getSerializableExtra("key_hitch_im_data") as HitchImDataEntity
        assertEquals("u-9", data.targetUserId)
        assertEquals("p-1", data.orderId)
        assertEquals(3, data.imBizType)
        assertEquals(false, data.preOrder)
    }

    @Test
    fun cancelLinkOpensTheDriverCancelPage() {
        val intent = open("cytavel://cytavel.com/hitch_driver_cancel_order?driverJourneyGuid=d-1&passengerJourneyGuid=p-1")!!
        assertEquals(OrderCancelActivity::class.java.name, intent.component?.className)
    }

    @Test
    fun customPageLinkOpensThePassengerRoutes() {
        val intent = open("cytavel://cytavel.com/hitch/custom_page?page_name=pax_route_manage")!!
        assertEquals("com.cytavel.hitch.business.route.manager.HitchRouteManagerActivity", intent.component?.className)
        assertEquals("true", intent.getStringExtra("intent_is_passenger"))
    }

    @Test
    fun routeAddLinkWithAnEmptyRoleOpensTheDriverRouteAdd() {
        val intent = open("cytavel://cytavel.com/hitch_driver_route_add?role=")!!
        assertEquals("com.cytavel.hitch.business.route.add.HitchRouteAddActivity", intent.component?.className)
        assertEquals(false, intent.getBooleanExtra("intent_is_passenger", true))
    }

    @Test
    fun driverHomeLinkOpensTheDriverTab() {
        val intent = open("cytavel://cytavel.com/app_hitch_station/driver_home")!!
        assertEquals(HitchMainActivityNew::class.java.name, intent.component?.className)
        assertEquals(2, intent.getIntExtra("tab", 0))
    }

    @Test
    fun driverServiceLinkOpensTheServicePage() {
        val intent = open("cytavel://cytavel.com/app_driver_service_vc")!!
        assertEquals(WebActivity::class.java.name, intent.component?.className)
        assertEquals(HitchH5Helper.getH5Url("pr_index_home.html#/home"), intent.getStringExtra("url"))
    }

    @Test
    fun pushPublishLinkPublishesTheStoredRouteAgain() {
        Backend.store.table("hitch.routes/${user.guid}")["77"] = JsonParser.parseString(
            """{"journeyId":77,"roleType":1,"startAddress":{"shortAddress":"Jing'an"},"endAddress":{"shortAddress":"Hongqiao"}}"""
        ).asJsonObject
        val intent = open("cytavel://cytavel.com/hitch_paxpush_publish?lineId=77")!!
        assertEquals(HitchPublishPaxActivity::class.java.name, intent.component?.className)
        val route = intent.data!!.getQueryParameter(HitchPublishPaxViewModel.KEY_HITCH_ROUTE)!!
        assertTrue(route, route.contains("Hongqiao"))
    }
}
