package com.cytavel.middle.poi_bundle.searchaddress.view

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.jingyao.freight.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend

/** The address search a page asks for an address with: its "在地图上选点" opens the map pick with the asking page's values. */
@RunWith(RobolectricTestRunner::class)
class SearchAddrActivityTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theMapPickOpensWithTheAskingPagesValues() {
        Backend.start()
        Backend.reset()
        Fetch.init(RuntimeEnvironment.getApplication(), Config())
        // a page (the parcel sender's, say) asks for its pickup address
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        CoroutineScope(Dispatchers.Unconfined).async {
            PoiPageStarter.DynamicBuilder().setActivity(host).build().startForResult(
                5, "", "上海", "上海", "021", 31.23, 121.47, null, 1, 1,
                extraParams = PoiPageStarter.buildParams("1", "2", "1", PoiPageStarter.PREFIX + ".BusinessName_Express")
            )
        }
        val search = Robolectric.buildActivity(SearchAddrActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()

        val onMap = search.findViewById<TextView>(R.id.poi_search_map)
        assertEquals("在地图上选点", onMap.text.toString())
        onMap.performClick()
        val opened = shadowOf(search).nextStartedActivityForResult.intent
        assertEquals(SearchAddrMapActivity::class.java.name, opened.component?.className)
        assertEquals("1", (opened.getSerializableExtra("key.ubt.params") as Map<*, *>)["application_situation"])
        val map = Robolectric.buildActivity(SearchAddrMapActivity::class.java, opened).setup().get()
        assertFalse(map.isFinishing)
    }
}
