package com.cytavel.mapcommon.base.order

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.driver.model.HLSCTXPaxOrder
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.mapbundle.MapsTestSupport
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.backend.Backend
import standin.backend.parts.MapsActions

/**
 * The passenger's order map asks the shared-trip service with its signed position and shows what is left of
 * the driver's way to the pickup; without driver data it shows nothing of a route.
 */
@RunWith(RobolectricTestRunner::class)
class VehiclePaxOrderDetailsMapFragmentTest {

    @After
    fun tearDown() {
        MapsTestSupport.clearDevice()
        Backend.stop()
    }

    private fun openMap(): VehiclePaxOrderDetailsMapFragment {
        HLSCTXConfig.sctxType = true
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = VehiclePaxOrderDetailsMapFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.updateOrder(VehiclePaxOrderDetailsModel(orderStatus = 20, hlsctxPaxOrderEntity = HLSCTXPaxOrderEntity().apply {
            driverOrderId = "D1"
            paxOrderInfo = HLSCTXPaxOrder().apply {
                paxOrderId = "P1"
                orderStatus = "PICKUP_PASSENGER"
                startPos = HLSCTXPosition().apply { lat = 39.9031; lng = 116.3968 }
            }
        }))
        return fragment
    }

    @Test
    fun showsTheDriversRemainingWayFromTheService() {
        MapsTestSupport.signIn()
        MapsTestSupport.placeDevice(39.903, 116.397)
        Backend.store.table(MapsActions.SCTX_ROUTES)["D1"] = JsonParser.parseString(
            """{"uniqueRouteId":"r1","driveRoutePath":{"distance":667,"duration":80,"strategy":"","steps":[
               {"distance":667,"duration":80,"roadName":"","status":0,"polyline":"116.397,39.909;116.3975,39.906;116.397,39.903"}]}}"""
        ).asJsonObject
        Backend.store.table(MapsActions.SCTX_DRIVER_POS)["D1"] = JsonParser.parseString(
            """{"lat":39.9089,"lng":116.3972,"timestamp":${System.currentTimeMillis()},"locTimestamp":0}"""
        ).asJsonObject

        val fragment = openMap()

        assertTrue(MapsTestSupport.idleUntil { (fragment.etaInfoLiveData.value?.distance ?: 0f) > 0f })
        // the driver is on the first leg: what is left is the way from the next bend to the pickup, about 320 m
        assertEquals(320f, fragment.etaInfoLiveData.value!!.distance, 30f)
        val asked = Backend.received("sctx.pax.uploadPosition").last()
        assertEquals(MapsActions.sign(asked.string("arg0")!!), asked.string("arg1"))
    }

    @Test
    fun withoutDriverDataNoWayIsShown() {
        MapsTestSupport.signIn()
        MapsTestSupport.placeDevice(39.903, 116.397)
        val fragment = openMap()
        assertTrue(MapsTestSupport.idleUntil { Backend.received("sctx.pax.uploadPosition").isNotEmpty() })
        MapsTestSupport.idleUntil(timeoutMs = 500) { false }
        assertEquals(null, fragment.etaInfoLiveData.value)
        assertNotNull(fragment.bubbleAdapter)
    }

    @Test
    fun theMapKeepsAskingAfterThePageComesBack() {
        MapsTestSupport.signIn()
        MapsTestSupport.placeDevice(39.903, 116.397)
        val fragment = openMap()
        assertTrue(MapsTestSupport.idleUntil { Backend.received("sctx.pax.uploadPosition").isNotEmpty() })
        // the page goes to the background and comes back
        fragment.parentFragmentManager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow()
        fragment.parentFragmentManager.beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow()
        val asked = Backend.received("sctx.pax.uploadPosition").size
        assertTrue(MapsTestSupport.idleUntil { Backend.received("sctx.pax.uploadPosition").size > asked })
    }
}
