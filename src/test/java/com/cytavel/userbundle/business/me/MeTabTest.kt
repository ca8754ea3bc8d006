package com.cytavel.userbundle.business.me

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.balance.business.balancedetail.BalanceDetailActivity
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.homepage.HomepageTestSupport.findText
import com.cytavel.userbundle.UserTestSupport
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
import standin.backend.parts.PlatformActions
import standin.backend.parts.UserActions
import standin.homehost.HomeHostActivity
import java.time.Duration

/**
 * USER-1: the "me" tab, shown as the tab services show a page, greets the signed-in user or asks to log in; its entries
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

    @Test
    fun myOrdersListsTheUsersOrdersByStatus() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000503")
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        UserActions.addOrder(user, JsonObject().apply { addProperty("status", 1); addProperty("businessText", "顺风车") })
        UserActions.addOrder(user, JsonObject().apply { addProperty("status", 3); addProperty("businessText", "寄件") })
        openMine().findViewById<View>(R.id.ll_entrance_order).performClick()
        val list = Robolectric.buildActivity(OrderListActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        val tabs = list.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("全部", "待支付", "进行中", "已完成"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val content = list.window.decorView
        assertTrue(UserTestSupport.idleUntil { shownOrders(content) == listOf("寄件", "顺风车") })
        tabs.getTabAt(1)!!.select()
        assertTrue(UserTestSupport.idleUntil { shownOrders(content) == listOf("顺风车") })
    }
}
