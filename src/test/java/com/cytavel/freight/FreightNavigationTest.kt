package com.cytavel.freight

import android.app.Application
import com.cytavel.freight.map.FreightNavigationManager
import com.cytavel.freight.map.MapAppNavUtils
import com.cytavel.freight.map.entity.FreightMapNavigationEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Choosing a navigation app opens that app with the order's destination, driving by default. */
@RunWith(RobolectricTestRunner::class)
class FreightNavigationTest {

    @Test
    fun eachAppGetsTheDestinationInItsOwnForm() {
        val app = RuntimeEnvironment.getApplication()
        val entity = FreightMapNavigationEntity(lat = "31.2", lon = "121.5", address = "卸货点A", navigationType = 2)
        val manager = FreightNavigationManager.create(app).withNavigationEntity(entity)

        manager.navigateGaode()
        val gaode = shadowOf(app as Application).nextStartedActivity
        assertEquals(MapAppNavUtils.PACKAGE_GAODE, gaode.`package`)
        assertEquals("31.2", gaode.data!!.getQueryParameter("dlat"))
        assertEquals("0", gaode.data!!.getQueryParameter("t"))

        manager.navigateBaidu()
        val baidu = shadowOf(app).nextStartedActivity
        assertEquals(MapAppNavUtils.PACKAGE_BAIDU, baidu.`package`)
        assertEquals("latlng:31.2,121.5|name:卸货点A", baidu.data!!.getQueryParameter("destination"))

        manager.navigateQQ()
        val qq = shadowOf(app).nextStartedActivity
        assertEquals(MapAppNavUtils.PACKAGE_QQ, qq.`package`)
        assertTrue(qq.dataString!!.contains("tocoord=31.2,121.5"))
    }
}
