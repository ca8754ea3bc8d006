package com.cytavel.mapbundle

import com.cytavel.map.model.regeo.HLReGeoCodeResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.Backend

/**
 * The address of the device's position comes from the map service once; a second look-up at the same place
 * is answered from the reverse-geocode cache; a position far from every known place gets its city, not another
 * city's place.
 */
@RunWith(RobolectricTestRunner::class)
class LocationManagerRegeocodeTest {

    @After
    fun tearDown() {
        LocationManager.getInstance().stopLocation("test")
        MapsTestSupport.clearDevice()
        Backend.stop()
    }

    @Test
    fun theAddressIsAskedOnceAndThenCached() {
        MapsTestSupport.signIn()
        MapsTestSupport.placeDevice(39.90320, 116.39770)
        val app = RuntimeEnvironment.getApplication()
        val manager = LocationManager.getInstance()
        manager.startLocation(app, "test")
        assertTrue(MapsTestSupport.idleUntil { manager.getCurrentLocation() != null })

        val results = mutableListOf<HLReGeoCodeResult?>()
        manager.regeocode(app) { results += it }
        assertTrue(MapsTestSupport.idleUntil { results.size == 1 })
        assertEquals("北京市东城区东长安街天安门广场", results[0]!!.reGeoAddress!!.formatAddress)
        assertEquals("天安门广场", results[0]!!.reGeoAddress!!.pois.first()!!.name)

        manager.regeocode(app) { results += it }
        assertTrue(MapsTestSupport.idleUntil { results.size == 2 })
        assertEquals(results[0]!!.reGeoAddress!!.formatAddress, results[1]!!.reGeoAddress!!.formatAddress)
        assertEquals(1, Backend.received("map.lbs.reGeoCode").size)
    }

    @Test
    fun aPositionFarFromEveryPlaceIsAnsweredWithItsCityOnly() {
        MapsTestSupport.signIn()
        // in Shanghai's Minhang, kilometres from any known place
        MapsTestSupport.placeDevice(31.1100, 121.3800, "021", "310112", "上海市")
        val app = RuntimeEnvironment.getApplication()
        val manager = LocationManager.getInstance()
        manager.startLocation(app, "test")
        assertTrue(MapsTestSupport.idleUntil { manager.getCurrentLocation() != null })

        val results = mutableListOf<HLReGeoCodeResult?>()
        manager.regeocode(app) { results += it }
        assertTrue(MapsTestSupport.idleUntil { results.size == 1 })
        assertEquals("上海市", results[0]!!.reGeoAddress!!.formatAddress)
        assertTrue(results[0]!!.reGeoAddress!!.pois.isEmpty())
    }
}
