package com.cytavel.middle.poi_bundle

import android.os.Looper
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressResponse
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.utils.PoiAddressManager
import com.cytavel.middle.poi_bundle.utils.PoiSearchClient
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.MiddleActions

/** The address search and the user's common addresses, through the POI clients and the gateway. */
@RunWith(RobolectricTestRunner::class)
class PoiAddressTest {

    private var token: String? = null

    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
        token = Backend.store.userByMobile("13800000033").token
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getAppKey(): String = ""
                override fun getToken(): String? = token
                override fun getUserId(): String? = null
            }
        })
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    private fun <T> onMain(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.Unconfined) { block() }
        val end = System.currentTimeMillis() + 10_000
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return job.getCompleted()
    }

    private fun place(id: String, name: String, address: String, cityCode: String) {
        Backend.store.table(MiddleActions.TABLE_PLACES)[id] = JsonObject().apply {
            addProperty("poiId", id)
            addProperty("name", name)
            addProperty("address", address)
            addProperty("cityCode", cityCode)
            addProperty("lat", "31.2")
            addProperty("lng", "121.4")
        }
    }

    @Test
    fun searchFindsPlacesByEveryWordAndPutsTheCityFirst() {
        Backend.store.table(MiddleActions.TABLE_PLACES).clear()  // only this test's places, not the shipped ones
        place("p1", "人民广场", "黄浦区人民大道", "021")
        place("p2", "人民公园", "南京西路", "021")
        place("p3", "人民广场", "杭州上城区", "0571")
        val hits = onMain { PoiSearchClient.search("人民 广场", "0571") }
        assertEquals(listOf("p3", "p1"), hits.map { it.poiId })
        assertEquals(listOf(true, false), hits.map { it.inCity })
        assertTrue(onMain { PoiSearchClient.search("机场", null) }.isEmpty())
    }

    @Test
    fun savedHomeIsReadBackAndClearedAgain() {
        val manager = PoiAddressManager()
        val home = PoiCommonAddressInfo(poiId = "p1", shortAddr = "人民广场", longAddr = "黄浦区人民大道", lat = "31.2", lon = "121.4")
        assertTrue(onMain { manager.saveCommonAddress(SearchType.HOME, home) })
        var read: PoiCommonAddressResponse? = null
        onMain { manager.fetchCommonAddress { read = it } }
        assertEquals("人民广场", read?.homeAddress?.shortAddr)
        assertEquals(true, read?.homeAddress?.isSet)
        assertNull(read?.companyAddress)

        assertTrue(onMain { manager.saveCommonAddress(SearchType.HOME, null) })
        onMain { manager.fetchCommonAddress { read = it } }
        assertNull(read?.homeAddress)
    }

    @Test
    fun commonAddressesNeedALogin() {
        token = null
        var read: PoiCommonAddressResponse? = PoiCommonAddressResponse()
        onMain { PoiAddressManager().fetchCommonAddress { read = it } }
        assertNull(read)
    }
}
