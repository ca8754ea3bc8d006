package com.cytavel.vehiclelocation

import android.content.Intent
import com.cytavel.mapbundle.MapsTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.Backend
import standin.backend.parts.MapsActions

/**
 * A passenger's trip position service asks for its frequency, keeps each fix and sends them for the trip;
 * the driver then finds the passenger there.
 */
@RunWith(RobolectricTestRunner::class)
class VehicleUploadLocationServiceTest {

    @After
    fun tearDown() {
        MapsTestSupport.clearDevice()
        Backend.stop()
    }

    @Test
    fun passengerPositionsAreSentForTheTrip() {
        MapsTestSupport.signIn()
        MapsTestSupport.placeDevice(31.2321, 121.4750, "021", "310101", "上海市")
        val intent = Intent(RuntimeEnvironment.getApplication(), VehicleUploadLocationService::class.java).apply {
            action = VehicleUploadLocationService.ACTION_START
            putExtra(VehicleUploadLocationService.EXTRA_MODE, 1)
            putExtra(VehicleUploadLocationService.BUSINESS_TYPE_KEY, 2)
            putExtra(VehicleUploadLocationService.POSITION_TYPE_KEY, 1)
            putExtra(VehicleUploadLocationService.JOURNEY_PROCESSING_KEY, true)
            putStringArrayListExtra(VehicleUploadLocationService.JOURNEY_GUID_KEY, arrayListOf("PJ1"))
        }
        val service = Robolectric.buildService(VehicleUploadLocationService::class.java, intent).create().get()
        service.onStartCommand(intent, 0, 1)

        assertTrue(MapsTestSupport.idleUntil(timeoutMs = 20_000) {
            Backend.received("taxi.driver.recordPosition").any { r ->
                r.body.getAsJsonArray("array")?.any { it.asJsonObject.get("lat")?.asString?.startsWith("31.232") == true } == true
            } && Backend.store.table(MapsActions.USER_POSITIONS)["PJ1"] != null // stored after the request is received
        })
        assertEquals(1, Backend.received("taxi.position.getPositionFrequencyConfig").size)
        val point = Backend.received("taxi.driver.recordPosition").flatMap { it.body.getAsJsonArray("array") }
            .map { it.asJsonObject }.first { it.get("lat")?.asString?.startsWith("31.232") == true }
        assertEquals("PJ1", point.get("paxJourneyGuid").asString)
        assertEquals(121.475, Backend.store.table(MapsActions.USER_POSITIONS)["PJ1"]!!.get("lng").asDouble, 1e-3)
    }
}
