package com.cytavel.userbundle.business.me

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.balance.business.balancedetail.BalanceDetailActivity
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.homepage.HomepageTestSupport.findText
import com.cytavel.userbundle.UserTestSupport
import com.cytavel.userbundle.business.login.UserLoginHelper
import com.cytavel.userbundle.business.mev2.MeFragmentV2
import com.cytavel.userbundle.business.orderlist.OrderListActivity
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.Reply
import standin.backend.parts.PlatformActions
import standin.backend.parts.UserActions
import standin.homehost.HomeHostActivity
import java.time.Duration

/**
 * The "me" tab, shown as the tab services show a page, greets the signed-in user or asks to log in; its entries
 * open their pages, my orders lists the user's orders by status.
 */
@RunWith(RobolectricTestRunner::class)
class MeTabTest {

    private fun showMeTab(): TextView {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = FragmentManagementUtil.showFragment(activity, activity.supportFragmentManager,
            android.R.id.content, MeFragment::class.java, false)
        return page.requireView().findViewById(R.id.tv_name)
    }

    @Test
    fun signedInUserSeesTheirName() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000501")
        user.name = "Lin"
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        val name = showMeTab()
        assertTrue(UserTestSupport.idleUntil { name.text.toString() == "Lin" })
    }

    @Test
    fun loggedOutUserIsAskedToLogIn() {
        UserTestSupport.startBackend()
        DBAccessor.getInstance().userAccessor.saveLoginInfo(null)
        val name = showMeTab()
        assertTrue(UserTestSupport.idleUntil { name.text.toString() == "点击登录/注册" })
    }

    @Test
    fun newMeTabDropsItsLoadingViewOnceLoaded() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000504")
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = FragmentManagementUtil.showFragment(activity, activity.supportFragmentManager,
            android.R.id.content, MeFragmentV2::class.java, false)
        val loading = page.requireView().findViewById<View>(R.id.errorOrLoadingView)
        assertTrue(UserTestSupport.idleUntil { loading.visibility == View.GONE })
    }

    /** The "me" tab in the example of its host (tools/start.sh --home mine), which registers the user part's pages. */
    private fun openMine(): View = Robolectric.buildActivity(HomeHostActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), HomeHostActivity::class.java).putExtra(HomeHostActivity.EXTRA_TAB, "mine"))
        .setup().get().window.decorView

    @Test
    fun entriesOpenTheirPages() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000502")
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        val page = openMine()
        assertTrue(UserTestSupport.idleUntil { findText(page, "0.00\n余额") != null })
        val entries = listOf(
            findText(page, "0.00\n余额")!! to BalanceDetailActivity::class.java,
            page.findViewById<View>(R.id.ll_main_entrance1) to com.cytavel.business.order.OrderListActivity::class.java,
            page.findViewById<View>(R.id.ll_main_entrance2) to BalanceDetailActivity::class.java)
        for ((entry, opened) in entries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            entry.performClick()
            assertEquals(opened.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className)
        }
    }

    /** The businesses of the orders the list under [root] shows, once laid out on a phone's screen. */
    private fun shownOrders(root: View): List<String> {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return businesses(root)
    }

    private fun businesses(view: View): List<String> = when {
        view.id == R.id.tvBusiness && view.isShown -> listOf((view as TextView).text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { businesses(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun shownText(view: View, text: String): View? = when {
        view is TextView && view.isShown && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shownText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun myOrdersListsTheUsersOrdersByStatus() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000503")
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        UserActions.addOrder(user, JsonObject().apply { addProperty("status", 1); addProperty("businessText", "顺风车") })
        UserActions.addOrder(user, JsonObject().apply { addProperty("status", 3); addProperty("businessText", "寄件") })
        // a carpool trip the user publishes (as the publish page posts it) is listed from the carpool part's store
        val trip = HomepageTestSupport.callHitch(user, "hitch.passenger.publishJourney", JsonObject().apply {
            addProperty("startLat", "30.25"); addProperty("startLon", "120.15"); addProperty("startShortAddr", "断桥")
            addProperty("endLat", "30.27"); addProperty("endLon", "120.17"); addProperty("endShortAddr", "武林广场")
        }).getAsJsonObject("data").get("orderGuid").asString
        openMine().findViewById<View>(R.id.ll_entrance_order).performClick()
        val app = RuntimeEnvironment.getApplication()
        val list = Robolectric.buildActivity(OrderListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val tabs = list.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("全部", "待支付", "进行中", "已完成"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val content = list.window.decorView
        assertTrue(UserTestSupport.idleUntil { shownOrders(content).sorted() == listOf("寄件", "顺风车", "顺风车") })
        tabs.getTabAt(1)!!.select()
        assertTrue(UserTestSupport.idleUntil { shownOrders(content) == listOf("顺风车") && shownText(content, "武林广场") == null })
        // the trip waits for a driver: ongoing, with its route; a tap opens it by the carpool part's link
        tabs.getTabAt(2)!!.select()
        assertTrue(UserTestSupport.idleUntil { shownOrders(content) == listOf("顺风车") && shownText(content, "武林广场") != null })
        generateSequence(shownText(content, "武林广场")) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        assertEquals("cytavel://cytavel.com/hitch_enter_detail?type=1&passengerOrderId=$trip", shadowOf(app).nextStartedActivity?.dataString)
        // cancelled, it is over, in its state of now
        HomepageTestSupport.callHitch(user, "hitch.passenger.cancelOrder", JsonObject().apply { addProperty("passengerJourneyGuid", trip) })
        tabs.getTabAt(3)!!.select()
        assertTrue(UserTestSupport.idleUntil { shownOrders(content) == listOf("寄件", "顺风车") && shownText(content, "已取消") != null })
    }

    @Test
    fun loggingOutDropsTheUsersRideAndEnergyFigures() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000505")
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        // the server has figures for a signed-in user only
        Backend.on("user.mine.pageInfo") { request ->
            Reply.ok(JsonObject().apply {
                if (request.user() != null) {
                    add("energyInfo", JsonObject().apply { addProperty("title", "绿色能量"); addProperty("energy", "120g") })
                    add("travelData", JsonObject().apply { addProperty("title", "我的出行"); addProperty("mileage", "35km") })
                }
            })
        }
        try {
            val figures = showMeTab().rootView.findViewById<View>(R.id.travelEnergyRootView)
            assertTrue(UserTestSupport.idleUntil { figures.isShown })
            DBAccessor.getInstance().userAccessor.saveLoginInfo(null)
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(Intent(UserLoginHelper.ACTION_LOGOUT))
            assertTrue(UserTestSupport.idleUntil { Backend.received("user.mine.pageInfo").size >= 2 && !figures.isShown })
        } finally {
            UserActions.register(Backend)
        }
    }
}
