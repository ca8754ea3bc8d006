package com.cytavel.recommend.component

import android.os.Looper
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.pickupspot.AreaInfo
import com.amap.pickupspot.RecommendSpotInfo
import com.amap.pickupspot.RecommendSpotManager
import com.cytavel.map.model.regeo.HLReGeoAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend

/** The app's own pickup spots around the map center, asked of the backend, drawn and snapped to. */
@RunWith(RobolectricTestRunner::class)
class HLRecommendSpotManagerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val map = AMap(View(app))
    private var attached: RecommendSpotInfo? = null
    private var address: HLReGeoAddress? = null
    private var addressAnswered = false
    private var areas: List<AreaInfo>? = null

    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
    }

    private fun request(at: LatLng) {
        val manager = HLRecommendSpotManager(app, map, HLRecommendSpotOptions())
        manager.setAttachCallback(object : HLRecommendSpotManager.AttachRecommendSpotCallback {
            override fun onRecommendSpotAttached(spot: RecommendSpotInfo?) {
                attached = spot
            }

            override fun onAddressAttached(address: HLReGeoAddress?) {
                this@HLRecommendSpotManagerTest.address = address
                addressAnswered = true
            }
        })
        manager.setAreaChangedListener(object : RecommendSpotManager.OnAreaChangedListener {
            override fun onAreaListChanged(areaInfos: List<AreaInfo>?) {
                areas = areaInfos
            }

            override fun onAreaChanged(attachedArea: AreaInfo?) = Unit
        })
        manager.requestRecommendSpot(at)
        val end = System.currentTimeMillis() + 10_000
        while (attached == null && !addressAnswered && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun insideAnAreaTheAreasStoreySpotIsDrawnAndAttached() {
        request(LatLng(30.2906, 120.2131))
        assertEquals("东站北广场", attached?.title)
        assertEquals(listOf("火车东站"), areas?.map { it.name })
        assertTrue(map.mapScreenMarkers.any { it.title == "东站北广场" })
    }

    @Test
    fun outsideAnyAreaTheSpotWithinClickDistanceIsAttached() {
        request(LatLng(30.2591, 120.1641))
        assertEquals("湖滨路口", attached?.title)
        assertNull(areas)
    }

    @Test
    fun withNoSpotNearbyThePlaceIsReverseGeocodedInstead() {
        request(LatLng(31.2304, 121.4737))
        assertNull(attached)
        assertTrue(addressAnswered)
        assertNotNull(address)
    }
}
