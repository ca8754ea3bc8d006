package com.cytavel.transitcode

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.transitcode.business.faq.TransitFAQActivity
import com.cytavel.transitcode.business.order.TransitOrderDetailActivity
import com.cytavel.transitcode.business.order.TransitOrderListFragment
import com.cytavel.transitcode.business.order.adapter.TransitOrderListAdapter
import com.cytavel.transitcode.business.route.TransitRouteQueryActivity
import com.cytavel.transitcode.widget.TransitOrderItem
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import standin.backend.Backend
import standin.backend.parts.TransitActions

/** The lines of a card, the FAQ and the ride orders (list and detail). */
@RunWith(RobolectricTestRunner::class)
class TransitInfoPagesTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun linesOfTheCardAreListedAndFiltered() {
        TransitTestSupport.signIn()
        Backend.store.table(TransitActions.LINES)[TransitTestSupport.HANGZHOU_CARD] =
            JsonObject().apply { add("lines", JsonArray().apply { add("1路"); add("10路"); add("B1路") }) }
        // the ride-code page opens it with the current card's type
        val home = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        TransitRouteQueryActivity.start(home, TransitTestSupport.HANGZHOU_CARD)
        val intent = org.robolectric.Shadows.shadowOf(home).nextStartedActivity
        val page = Robolectric.buildActivity(TransitRouteQueryActivity::class.java, intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rvRouteList)
        assertTrue(TransitTestSupport.idleUntil { (list.adapter?.itemCount ?: 0) == 3 })
        page.findViewById<android.widget.EditText>(R.id.etSearch).setText("1路")
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun faqShowsTheQuestionsAndTheHotline() {
        TransitTestSupport.signIn()
        Backend.store.table(TransitActions.FAQ)["faq"] = JsonObject().apply {
            addProperty("helloServiceTel", "400-000-0000")
            add("faqList", JsonArray().apply {
                add(JsonObject().apply { addProperty("title", "如何开通？"); addProperty("content", "授权后领卡即可") })
                add(JsonObject().apply { addProperty("title", "如何退款？"); addProperty("content", "联系客服") })
            })
        }
        val page = Robolectric.buildActivity(TransitFAQActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rvFAQ)
        assertTrue(TransitTestSupport.idleUntil { (list.adapter?.itemCount ?: 0) == 2 })
        assertEquals(android.view.View.VISIBLE, page.findViewById<android.view.View>(R.id.rlHelloCustomerService).visibility)
    }

    @Test
    fun ridesAreListedAndOneShowsItsDetail() {
        val user = TransitTestSupport.signIn()
        TransitActions.recordRide(Backend, user, TransitTestSupport.HANGZHOU_CARD, "杭州公交卡", "2.00")
        val order = TransitActions.recordRide(Backend, user, TransitTestSupport.HANGZHOU_CARD, "杭州公交卡", "1.50")

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, TransitOrderListFragment()).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.rvOrders)
        assertTrue(TransitTestSupport.idleUntil { (list.adapter?.itemCount ?: 0) >= 2 })

        val detail = Robolectric.buildActivity(TransitOrderDetailActivity::class.java,
            Intent().putExtra("orderNo", order.get("orderNo").asString)).setup().get()
        val fare = detail.findViewById<TextView>(R.id.tvFareValue)
        assertTrue(TransitTestSupport.idleUntil { fare.text.toString() == "1.50元" })
        val orderNo = detail.findViewById<TransitOrderItem>(R.id.itemOrderNo).findViewById<TextView>(R.id.tvItemValue)
        assertEquals(order.get("orderNo").asString, orderNo.text.toString())
    }

    /** Load-more fired twice before the first reply appends the next page once. */
    @Test
    fun loadingMoreTwiceAppendsTheNextPageOnce() {
        val user = TransitTestSupport.signIn()
        repeat(25) { TransitActions.recordRide(Backend, user, TransitTestSupport.HANGZHOU_CARD, "杭州公交卡", "2.00") }

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = TransitOrderListFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val adapter = host.findViewById<RecyclerView>(R.id.rvOrders).adapter as TransitOrderListAdapter
        assertTrue(TransitTestSupport.idleUntil { adapter.data.size == 20 })

        val refreshLayout = host.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        page.onLoadMore(refreshLayout)
        page.onLoadMore(refreshLayout)
        assertTrue(TransitTestSupport.idleUntil { adapter.data.size >= 25 })
        assertFalse(TransitTestSupport.idleUntil(2_000) { adapter.data.size > 25 })
    }

    /** A load-more that cannot reach the server leaves pull-to-refresh on, so the list can be reloaded. */
    @Test
    fun aFailedLoadMoreLeavesTheListRefreshable() {
        val user = TransitTestSupport.signIn()
        repeat(25) { TransitActions.recordRide(Backend, user, TransitTestSupport.HANGZHOU_CARD, "杭州公交卡", "2.00") }

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, TransitOrderListFragment()).commitNow()
        val adapter = host.findViewById<RecyclerView>(R.id.rvOrders).adapter as TransitOrderListAdapter
        assertTrue(TransitTestSupport.idleUntil { adapter.data.size == 20 })

        Backend.stop()
        val refreshLayout = host.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // the user pulls up to load more; the footer's animations run on the looper's clock
        assertTrue(refreshLayout.autoLoadMore())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(TransitTestSupport.idleUntil { refreshLayout.state != RefreshState.Loading })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(refreshLayout.autoRefresh())
    }
}
