package com.cytavel.middle.poi_bundle.search.view

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.middle.poi_bundle.search.model.PoiChangerListener
import com.cytavel.middle.poi_bundle.search.model.PoiCityInfo
import com.cytavel.middle.poi_bundle.search.model.PoiInputInfo
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.MiddleActions

/**
 * The configured address search: it searches the config's place in the config's city, and a tap picks it; from a
 * plain start it finds the places the backend ships, those of the config's city first.
 */
@RunWith(RobolectricTestRunner::class)
class SearchAddrActivityTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
        Fetch.init(RuntimeEnvironment.getApplication(), Config())
        Backend.store.table(MiddleActions.TABLE_PLACES)["p1"] = JsonObject().apply {
            addProperty("poiId", "p1")
            addProperty("name", "West Station")
            addProperty("address", "Lianhuachi Road")
            addProperty("cityCode", "010")
        }
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun showsTheBackendsPlacesAndHandsThePickToTheListener() {
        var chosen: SearchResultItem? = null
        val config = PoiModuleConfig.Builder()
            .setPoiInputInfo(PoiInputInfo(defaultHint = "Where to", defaultPoiName = "Station"))
            .setPoiCityInfo(PoiCityInfo(cityName = "Beijing", cityCode = "010"))
            .setPoiChangerListener(object : PoiChangerListener {
                override fun onPoiChooseFinish(searchResultItem: SearchResultItem?, businessName: String?) {
                    chosen = searchResultItem
                }
            })
            .build()
        val app = RuntimeEnvironment.getApplication()
        SearchAddrActivity.start(app, config)
        val controller = Robolectric.buildActivity(SearchAddrActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.poi_search_list)
        val end = System.currentTimeMillis() + 10_000
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals(1, list.adapter!!.itemCount)

        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("West Station", chosen?.name)
        assertTrue(controller.get().isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
    }

    @Test
    fun theShippedPlacesAreFoundWithTheCitysFirst() {
        val config = PoiModuleConfig.Builder()
            .setPoiInputInfo(PoiInputInfo(defaultHint = "您要去哪儿", defaultPoiName = "站"))
            .setPoiCityInfo(PoiCityInfo(cityName = "杭州市", cityCode = "0571"))
            .build()
        val app = RuntimeEnvironment.getApplication()
        SearchAddrActivity.start(app, config)
        val controller = Robolectric.buildActivity(SearchAddrActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.poi_search_list)
        val end = System.currentTimeMillis() + 10_000
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val found = (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as SearchResultItem).name }
        assertEquals(listOf("杭州东站", "杭州站", "杭州南站"), found.take(3))
        assertTrue(found.toString(), found.containsAll(listOf("上海虹桥站", "北京南站")))
    }

    @Test
    fun aTurnedPageKeepsItsConfig() {
        val config = PoiModuleConfig.Builder().setPoiInputInfo(PoiInputInfo(defaultHint = "Where to")).build()
        val app = RuntimeEnvironment.getApplication()
        SearchAddrActivity.start(app, config)
        val controller = Robolectric.buildActivity(SearchAddrActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        controller.recreate()
        assertEquals("Where to", controller.get().findViewById<EditText>(R.id.poi_search_input).hint?.toString())
    }
}
