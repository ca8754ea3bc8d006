package com.cytavel.business.order

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.transitcode.business.order.TransitOrderListFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.jingyao.freight.R
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.service.ServiceLoader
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
import standin.backend.Store
import standin.backend.parts.SharedActions
import standin.backend.parts.TransitActions

/** The "my orders" shortcut opens the order list, which shows the user's orders of the business asked for. */
@RunWith(RobolectricTestRunner::class)
class OrderListTest {

    private lateinit var user: Store.User

    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
        user = Backend.store.userByMobile("13900000002")
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getAppKey(): String = ""
                override fun getToken(): String? = user.token
                override fun getUserId(): String? = user.guid
            }
        })
        HelloRouterRegister.register(RuntimeEnvironment.getApplication(), HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "hellofreight"
                override val host = "freight.com"
            }
        })
        // the service group that lists the order list's route table
        ServiceLoader.put(IUriAnnotationInit::class.java, OrderListRouteInit::class.java.name, OrderListRouteInit::class.java, false)
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> if (visibility == View.VISIBLE) listOf(text.toString()) else emptyList()
        is ViewGroup -> if (visibility == View.VISIBLE) (0 until childCount).flatMap { getChildAt(it).texts() } else emptyList()
        else -> emptyList()
    }

    private fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }

    @Test
    fun shortcutOpensTheOrdersOfTheBusiness() {
        SharedActions.addOrder(user, JsonObject().apply {
            addProperty("bizType", 1); addProperty("bizName", "顺风车"); addProperty("statusText", "已完成")
            addProperty("startAddress", "人民广场"); addProperty("endAddress", "虹桥站"); addProperty("price", "36.5")
        })
        SharedActions.addOrder(user, JsonObject().apply {
            addProperty("bizType", 3); addProperty("bizName", "货运"); addProperty("statusText", "进行中")
        })
        // a carpool trip the user publishes (as the publish page posts it) is listed from the carpool part's store
        HomepageTestSupport.callHitch(user, "hitch.passenger.publishJourney", JsonObject().apply {
            addProperty("startLat", "30.25"); addProperty("startLon", "120.15"); addProperty("startShortAddr", "断桥")
            addProperty("endLat", "30.27"); addProperty("endLon", "120.17"); addProperty("endShortAddr", "武林广场")
        })

        // the portal hands the shortcut's link to the web starter, which routes app links
        val portal = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebStarter.with(portal).setUrl("appscheme://app.example/order_list?bizType=1&newOrder=0").start()
        val intent = shadowOf(portal).nextStartedActivity
        assertEquals(OrderListActivity::class.java.name, intent.component?.className)
        assertEquals(1, intent.getIntExtra("bizType", -1))

        val page = Robolectric.buildActivity(OrderListActivity::class.java, intent).setup().get()
        val tabs = page.findViewById<TabLayout>(R.id.tabLayout)
        assertTrue(idleUntil { tabs.tabCount == SharedActions.DEFAULT_TABS.size })
        val list = { page.supportFragmentManager.fragments.filterIsInstance<MyOrderFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        // only the business of the tab: the two carpool orders with their state, route and amount
        val expected = listOf("顺风车", "已完成", "人民广场", "虹桥站", "¥36.5", "等待车主接单", "武林广场", "¥10.00")
        assertTrue(idleUntil { list()?.texts()?.containsAll(expected) == true })
        val shown = list()!!.texts()
        assertTrue(shown.none { it == "货运" })
        assertEquals("顺风车", (tabs.getTabAt(tabs.selectedTabPosition)?.tag as com.cytavel.business.order.model.OrderTabInfo).name)
    }

    @Test
    fun theRideCodesTabListsTheUsersRides() {
        TransitActions.recordRide(Backend, user, "T0571330100", "杭州公交卡", "2.00")
        val portal = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.navigate(portal, "hellofreight://freight.com/order_list?bizType=15")
        val page = Robolectric.buildActivity(OrderListActivity::class.java, shadowOf(portal).nextStartedActivity).setup().get()
        val tabs = page.findViewById<TabLayout>(R.id.tabLayout)
        // the ride code's own page, under its tab, lists the user's rides
        val rides = { page.supportFragmentManager.fragments.filterIsInstance<TransitOrderListFragment>().firstOrNull()?.view }
        assertTrue(idleUntil { rides()?.texts()?.containsAll(listOf("杭州公交卡", "2.00元")) == true })
        assertEquals("乘车码", (tabs.getTabAt(tabs.selectedTabPosition)?.tag as com.cytavel.business.order.model.OrderTabInfo).name)
    }

    @Test
    fun anOutstandingBalanceIsNoticedAndOpensTheBalance() {
        SharedActions.addUnpaidOrder(user, JsonObject().apply { addProperty("amount", "12.5") })
        // both the old and the new list show the notice
        for (newOrder in listOf(0, 1)) {
            val portal = Robolectric.buildActivity(Activity::class.java).setup().get()
            HelloRouter.navigate(portal, "hellofreight://freight.com/order_list?bizType=1&newOrder=$newOrder")
            val page = Robolectric.buildActivity(OrderListActivity::class.java, shadowOf(portal).nextStartedActivity).setup().get()
            val root = page.findViewById<View>(android.R.id.content)
            assertTrue(idleUntil { root.texts().any { it.contains("欠费12.5元") } })
            val notice = page.findViewById<View>(R.id.userBalanceNoticeView)
            assertTrue(notice.performClick())
            assertEquals("com.cytavel.balance.business.balancedetail.BalanceDetailActivity", shadowOf(page).nextStartedActivity?.component?.className)
        }
    }
}
