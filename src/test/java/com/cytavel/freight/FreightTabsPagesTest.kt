package com.cytavel.freight

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.balance.business.balancedetail.BalanceDetailActivity
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.freight.my.FreightMineFragment
import com.cytavel.freight.my.setting.SettingActivity
import com.cytavel.freight.orderlist.FreightIngOrderListFragment
import com.cytavel.freight.orderlist.FreightOrderListFragment
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.jingyao.freight.R
import com.teldatro.cti.core.CTIModule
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
import standin.backend.Store
import standin.backend.parts.FreightActions
import standin.backend.parts.UserActions
import java.net.URL

/**
 * The order, me and settings pages show what the cloud pages answer for the signed-in driver (the me
 * page's balance is the user's own, and opens the balance page).
 */
@RunWith(RobolectricTestRunner::class)
class FreightTabsPagesTest {

    private lateinit var user: Store.User

    @Before
    fun setUp() {
        user = FreightTestSupport.signIn("13900000123")
        FreightTestSupport.startCti()
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun host(fragment: Fragment): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    @Test
    fun orderTabListsTheDriversAcceptedOrderUnderInProgress() {
        FreightActions.accept(FreightTestSupport.openOrder(), user, Backend.store)
        val page = FreightOrderListFragment()
        host(page)
        assertTrue(FreightTestSupport.idleUntil {
            val sub = page.childFragmentManager.fragments.filterIsInstance<FreightIngOrderListFragment>().firstOrNull()
            (sub?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0) >= 1
        })
    }

    @Test
    fun meTabShowsTheDriverAndSettingsListsItsRows() {
        UserActions.credit(user, 1234, "充值")
        val me = FreightMineFragment()
        val activity = host(me)
        assertTrue(FreightTestSupport.idleUntil {
            me.view?.findViewById<RichTextView>(R.id.tvDriverName)?.text?.toString() == "司机0123"
        })
        // the balance is the user's, and a tap on it opens the balance page
        assertTrue(FreightTestSupport.idleUntil { me.view?.findViewById<RichTextView>(R.id.tvSurplusTitle)?.text?.toString() == "¥12.34" })
        me.view!!.findViewById<LinearLayout>(R.id.llSurplus).performClick()
        FreightTestSupport.idleUntil { shadowOf(activity).peekNextStartedActivity() != null || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BalanceDetailActivity::class.java.name, opened?.component?.className)

        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertTrue(FreightTestSupport.idleUntil { settings.findViewById<LinearLayout>(R.id.llSettingItems)!!.childCount == 2 })
        assertEquals("退出登录", settings.findViewById<RichTextView>(R.id.tvLogout)!!.text.toString())
    }

    @Test
    fun theAgreementRowOpensItsPageWithItsTitle() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val rows = settings.findViewById<LinearLayout>(R.id.llSettingItems)!!
        assertTrue(FreightTestSupport.idleUntil { rows.childCount == 2 })
        rows.getChildAt(0).performClick()
        assertTrue(FreightTestSupport.idleUntil { shadowOf(settings).peekNextStartedActivity() != null })
        val page = Robolectric.buildActivity(WebActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        fun View.web(): WebView? = this as? WebView
            ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).web() } }
        // what the page's web view gets at its address: a page titled as the row names it, not a failure answer
        val html = URL(shadowOf(page.window.decorView.web()).lastLoadedUrl).readText()
        assertTrue(html, html.contains("<title>用户协议</title>"))
    }
}
