package com.cytavel.pegasus.ecommerce

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.homepage.HomepageTestSupport.texts
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.google.gson.JsonParser
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.backend.Backend
import standin.backend.parts.HomepageActions
import standin.backend.parts.SharedActions

/** A Lego page whose module list holds the goods feed shows the backend's goods through the registered card. */
@RunWith(RobolectricTestRunner::class)
class ECommerceHomeNewListViewTest {

    @Test
    fun aPageWithTheGoodsFeedModuleShowsTheGoods() {
        HomepageTestSupport.backend()
        Backend.store.table(SharedActions.LEGO_PAGES)["EC_FEED_PAGE"] = JsonParser.parseString(
            """{"modules":[{"moduleKey":"goods_flow_android","moduleName":"好物","moduleData":{"senseKey":"home_waterfall"}}]}""").asJsonObject
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = LegoRecyclerView(activity)
        activity.setContentView(list)
        Lego.Builder(list).setPageKey("EC_FEED_PAGE").setDataProvider(PlatformDataProviderV2(activity)).build().start()
        val root = activity.window.decorView
        // a screen's size: an unbounded height leaves the page's list without rows
        val width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
        val height = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        assertTrue(texts(root).toString(), HomepageTestSupport.idleUntil {
            root.measure(width, height); root.layout(0, 0, 1080, 4000); texts(root).any { it.contains("好物 1") } })
    }

    @Test
    fun aPriceWithAZeroTenthKeepsItsCents() {
        HomepageTestSupport.backend()
        Backend.store.table(HomepageActions.GOODS)["sku1"]!!.addProperty("finalPrice", 12.05)
        Backend.store.table(SharedActions.LEGO_PAGES)["EC_FEED_PAGE"] = JsonParser.parseString(
            """{"modules":[{"moduleKey":"goods_flow_android","moduleName":"好物","moduleData":{"senseKey":"home_waterfall"}}]}""").asJsonObject
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = LegoRecyclerView(activity)
        activity.setContentView(list)
        Lego.Builder(list).setPageKey("EC_FEED_PAGE").setDataProvider(PlatformDataProviderV2(activity)).build().start()
        val root = activity.window.decorView
        val width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
        val height = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        assertTrue(texts(root).toString(), HomepageTestSupport.idleUntil {
            root.measure(width, height); root.layout(0, 0, 1080, 4000); texts(root).any { it.contains("好物 1") } })
        assertTrue(texts(root).toString(), texts(root).contains("12.05"))
    }
}
