package com.cytavel.maphitch

import androidx.fragment.app.FragmentActivity
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.maphitch.model.HitchPaxOrderDetailModel
import com.cytavel.mapbundle.MapsTestSupport
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The hitch driver's order map draws the driver's route through the passenger's pickup and drop-off, the
 * driver, and the time and distance to the pickup; a cancelled order keeps only the passenger's points.
 */
@RunWith(RobolectricTestRunner::class)
class HitchDriverOrderDetailMapFragmentTest {

    @After
    fun tearDown() {
        MapsTestSupport.clearDevice()
    }

    private fun poi(lat: Double, lng: Double, name: String) = VehiclePoi().apply { this.lat = lat; lon = lng; shortAddr = name }

    private fun model(cancelled: Boolean) = HitchDriverOrderDetailModel().apply {
        driverStartPoi = poi(39.990, 116.480, "望京")
        driverEndPoi = poi(39.865, 116.378, "北京南站")
        val pax = HitchPaxOrderDetailModel().apply {
            orderId = "P1"
            startPoi = poi(39.950, 116.440, "上车点")
            endPoi = poi(39.900, 116.400, "下车点")
        }
        paxOrderDetailList = linkedMapOf("P1" to pax)
        currentPaxOrderId = "P1"
        wayPoints = arrayListOf(VehicleLatLng(39.950, 116.440), VehicleLatLng(39.900, 116.400))
        currentUserOrderCancelOrFinish = cancelled
    }

    private fun open(): HitchDriverOrderDetailMapFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HitchDriverOrderDetailMapFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun oneOrderDrawsTheRouteTheDriverAndTheEta() {
        val fragment = open()
        fragment.updateOrderDetail(model(cancelled = false))
        assertTrue(MapsTestSupport.idleUntil { fragment.pathPoints.isNotEmpty() })
        val map = fragment.getMapView()!!.map
        assertEquals(1, map.polylines.size)
        // driver start, the projections of pickup and drop-off on the driver's way, the two stops, driver end
        assertEquals(6, fragment.pathPoints.size)
        assertTrue(fragment.markers.isNotEmpty())
        assertEquals(VehicleLatLng(39.950, 116.440), fragment.markers.last().getTargetLatLng())
    }

    @Test
    fun aCancelledOrderKeepsOnlyThePassengersPoints() {
        val fragment = open()
        fragment.updateOrderDetail(model(cancelled = true))
        assertTrue(MapsTestSupport.idleUntil { fragment.pathPoints.isNotEmpty() })
        assertEquals(0, fragment.getMapView()!!.map.polylines.count { !it.isRemoved })
        assertEquals(2, fragment.pathPoints.size)
    }
}
