package com.cytavel.vehicle.middle.amap.navi.fragment

import androidx.fragment.app.FragmentActivity
import com.amap.api.maps.model.LatLng
import com.cytavel.mapbundle.MapsTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The taxi driver's trip navigation plans the way to the pickup once the order is in pickup mode and reports
 * the distance and time left; without a position it reports the error.
 */
@RunWith(RobolectricTestRunner::class)
class EcoDriverSCTXFragmentTest {

    @After
    fun tearDown() {
        MapsTestSupport.clearDevice()
    }

    private fun open(): EcoDriverSCTXFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = EcoDriverSCTXFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun pickupModeReportsTheWayLeft() {
        MapsTestSupport.placeDevice(39.9090, 116.3970)
        val fragment = open()
        var left: Pair<Float, Long>? = null
        fragment.setRouteProgressCallback { distance, time -> left = distance to time }
        fragment.startRoute(fragment.createRouteOptions(10, 10, 10, 10), LatLng(39.9031, 116.3970), LatLng(39.8652, 116.3786), "D1")
        fragment.setRouteModeOne()
        assertTrue(MapsTestSupport.idleUntil { left != null })
        // from the driver to the pickup, about 655 m
        assertEquals(655f, left!!.first, 20f)
        assertTrue(left!!.second > 0)
    }

    @Test
    fun withoutAPositionTheErrorIsReported() {
        MapsTestSupport.clearDevice()
        val fragment = open()
        var error: Int? = null
        fragment.setRouteErrorCallback { code, _ -> error = code }
        fragment.startRoute(fragment.createRouteOptions(10, 10, 10, 10), LatLng(39.9031, 116.3970), LatLng(39.8652, 116.3786), "D1")
        fragment.setRouteModeOne()
        assertTrue(MapsTestSupport.idleUntil { error != null })
        assertEquals(2, error)
    }
}
