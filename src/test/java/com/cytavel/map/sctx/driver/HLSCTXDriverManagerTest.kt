package com.cytavel.map.sctx.driver

import com.cytavel.hiubt.HiUBT
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXPaxOrder
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.mapbundle.MapsTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.Backend
import standin.backend.parts.MapsActions

/**
 * The driver's shared-trip engine sends the leg to the passenger's pickup (signed) and the driver's positions,
 * so the shared-trip service holds the route and the position for the order.
 */
@RunWith(RobolectricTestRunner::class)
class HLSCTXDriverManagerTest {

    @After
    fun tearDown() {
        HLSCTXDriverManager.pause()
        MapsTestSupport.clearDevice()
        Backend.stop()
    }

    @Test
    fun drivingToAPickupSendsTheSignedLegAndThePositions() {
        MapsTestSupport.signIn()
        MapsTestSupport.placeDevice(39.909, 116.397)
        val order = HLSCTXDriverOrderEntity().apply {
            driverOrderId = "D1"
            paxList = listOf(HLSCTXPaxOrder().apply {
                paxOrderId = "P1"
                orderStatus = "PICKUP_PASSENGER"
                startPos = HLSCTXPosition().apply { lat = 39.903; lng = 116.397; pointSequence = 1 }
                endPos = HLSCTXPosition().apply { lat = 39.865; lng = 116.378; pointSequence = 2 }
            })
        }
        HLSCTXDriverManager.init(RuntimeEnvironment.getApplication())
        HLSCTXDriverManager.isEnabled = true
        HLSCTXDriverManager.addOrders(listOf(order))
        HLSCTXDriverManager.start()

        assertTrue(MapsTestSupport.idleUntil { Backend.store.table(MapsActions.SCTX_ROUTES)["D1"] != null })
        val path = Backend.store.table(MapsActions.SCTX_ROUTES)["D1"]!!.getAsJsonObject("driveRoutePath")
        // the straight leg from the driver to the pickup, about 670 m
        assertEquals(667.0, path.get("distance").asDouble, 20.0)
        assertTrue(MapsTestSupport.idleUntil { Backend.store.table(MapsActions.SCTX_DRIVER_POS)["D1"] != null })
        assertEquals(39.909, Backend.store.table(MapsActions.SCTX_DRIVER_POS)["D1"]!!.get("lat").asDouble, 1e-6)
    }

    private fun stops() = HiUBT.getInstance().records.count { it["pointId"] == "sctx.driver.stop" }

    @Test
    fun removingTheLastOrderAfterAnEarlierStopStopsReporting() {
        MapsTestSupport.signIn()
        MapsTestSupport.placeDevice(39.909, 116.397)
        HiUBT.getInstance().setEnabled(true)
        fun order(id: String) = HLSCTXDriverOrderEntity().apply {
            driverOrderId = id
            paxList = listOf(HLSCTXPaxOrder().apply {
                paxOrderId = "P$id"
                orderStatus = "WAITING_PASSENGER"
                startPos = HLSCTXPosition().apply { lat = 39.903; lng = 116.397; pointSequence = 1 }
                endPos = HLSCTXPosition().apply { lat = 39.865; lng = 116.378; pointSequence = 2 }
            })
        }
        HLSCTXDriverManager.init(RuntimeEnvironment.getApplication())
        HLSCTXDriverManager.addOrders(listOf(order("D1")))
        HLSCTXDriverManager.start()
        // the order changed, so the trip's reporting was stopped from outside
        HLSCTXDriverManager.stop()
        HLSCTXDriverManager.addOrders(listOf(order("D2")))
        HLSCTXDriverManager.start()
        val before = stops()

        HLSCTXDriverManager.removeOrder("D2")

        assertEquals(before + 1, stops())
    }

    @Test
    fun anEmptyOrderListIsTakenWithoutACrash() {
        HLSCTXDriverPreManager.start(RuntimeEnvironment.getApplication())

        HLSCTXDriverPreManager.updateOrders(emptyList())
    }
}
