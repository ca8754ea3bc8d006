package com.cytavel.map.collection

import android.Manifest
import android.content.Context
import android.telephony.TelephonyManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.MapsTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CellIdentityNrBuilder
import org.robolectric.shadows.CellInfoNrBuilder

/**
 * With the location permission, the telemetry collector gathers the map fix, the system fix, Wi-Fi and cells
 * at its interval and reports them in one event.
 */
@RunWith(RobolectricTestRunner::class)
class HLCollectionManagerTest {

    @After
    fun tearDown() {
        LocationManager.getInstance().stopLocation("test")
        MapsTestSupport.clearDevice()
    }

    private fun collected() = HiUBT.getInstance().records.filter { it["pointId"] == "map.collection.start" }

    @Test
    fun aFixIsCollectedWithTheDevicesRadioAndSystemFixes() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        HiUBT.getInstance().setEnabled(true)  // reporting is on once the user has agreed to the privacy terms
        MapsTestSupport.placeDevice(31.2321, 121.4750, "021", "310101", "上海市")
        LocationManager.getInstance().startLocation(app, "test")
        assertTrue(MapsTestSupport.idleUntil { LocationManager.getInstance().getCurrentLocation() != null })
        val before = collected().size

        HLCollectionManager.startCollection(app, collectionInterval = 1000L)

        assertTrue(MapsTestSupport.idleUntil(timeoutMs = 15_000) { collected().size > before })
        @Suppress("UNCHECKED_CAST")
        val info = collected().last()["businessInfo"] as Map<String, Any?>
        assertTrue(info["AmapLocation"].toString(), info["AmapLocation"].toString().contains("31.2321"))
        assertEquals(setOf("AmapLocation", "SystemLocation", "WifiInfo", "CellInfo"), info.keys)
    }

    @Test
    fun aFiveGCellIsCollectedAsAnNrCell() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val nr = CellInfoNrBuilder.newBuilder()
            .setRegistered(true)
            .setCellIdentity(CellIdentityNrBuilder.newBuilder().setNci(68_719_476_735L).setTac(4_660).build())
            .build()
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setAllCellInfo(listOf(nr))

        val cells = HLCellInfoCollection().collectCellInfos(app)

        assertEquals(1, cells.size)
        assertEquals(CellType.CellInfoNr, cells[0].cellType)
        assertEquals(68_719_476_735L, cells[0].cid)
    }
}
