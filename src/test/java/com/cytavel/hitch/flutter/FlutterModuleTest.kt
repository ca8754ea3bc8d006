package com.cytavel.hitch.flutter

import android.app.Activity
import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostWrapper
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.publish.passenger.HitchPublishPaxActivity
import com.cytavel.hitch.business.publish.passenger.viewmodel.HitchPublishPaxViewModel
import com.cytavel.middle.ph_car_middle_bundle.flutter.PuHuiFlutterActivity
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A carpool URL the Flutter side opens goes, through the module's URL handler, to the native page or a Flutter page. */
@RunWith(RobolectricTestRunner::class)
class FlutterModuleTest {

    private lateinit var host: Activity

    @Before
    fun setUp() {
        HelloRouter.getService(IModule::class.java, "HitchFlutterService")!!.initialize(RuntimeEnvironment.getApplication(), null)
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun open(url: String, params: Map<String, Any>?) =
        FlutterBoostWrapper.instance.openUrl(host, url, params).let { shadowOf(host).nextStartedActivity }

    @Test
    fun restJourneyPagePublishesTheTripAgain() {
        val journey = mapOf("journeyId" to 5, "startAddress" to mapOf("shortAddress" to "Jing'an"),
            "endAddress" to mapOf("shortAddress" to "Hongqiao"), "startPlanStartTime" to "1893456000000")
        val intent = open("hitch://flutter/hitch/rest_journey_completed_page", mapOf("orderId" to "p-3", "journey_info" to journey))
        assertEquals(HitchPublishPaxActivity::class.java.name, intent.component?.className)
        val data = intent.data!!
        assertTrue(data.getQueryParameter(HitchPublishPaxViewModel.KEY_HITCH_ROUTE)!!.contains("Hongqiao"))
        assertEquals("true", data.getQueryParameter(HitchPublishPaxViewModel.KEY_IS_RECREATE_ORDER))
        assertEquals("p-3", data.getQueryParameter(HitchPublishPaxViewModel.orderIdKey))
    }

    @Test
    fun preOrderPageOpensTheDriverOrder() {
        val intent = open("hitch://flutter/hitch/driver_pre_order_detail_page", mapOf("journeyId" to "p-8", "driverOrderId" to "d-8",
            "startAddr" to mapOf("lat" to "31.2", "lon" to "121.4"), "endAddr" to mapOf("lat" to "31.1", "lon" to "121.3")))
        assertEquals(HitchOrderDetailDriverActivity::class.java.name, intent.component?.className)
        assertEquals("p-8", intent.getStringExtra(HitchOrderDetailDriverActivity.KEY_PAX_GUID))
        assertEquals("d-8", intent.getStringExtra(HitchOrderDetailDriverActivity.KEY_DRIVER_GUID))
    }

    @Test
    fun preOrderPageWithoutAddressesStillOpensTheDriverOrder() {
        val intent = open("hitch://flutter/hitch/driver_pre_order_detail_page", mapOf("journeyId" to "p-9", "driverOrderId" to "d-9"))
        assertEquals(HitchOrderDetailDriverActivity::class.java.name, intent.component?.className)
        assertEquals("d-9", intent.getStringExtra(HitchOrderDetailDriverActivity.KEY_DRIVER_GUID))
    }

    @Test
    fun otherCarpoolPageOpensAsAFlutterPage() {
        val intent = open("hitch://flutter/hitch/order_evaluate", mapOf("orderId" to "p-1"))
        assertEquals(PuHuiFlutterActivity::class.java.name, intent.component?.className)
        assertEquals("hitch://flutter/hitch/order_evaluate", intent.getStringExtra(BoostFlutterActivity.EXTRA_URL))
    }
}
