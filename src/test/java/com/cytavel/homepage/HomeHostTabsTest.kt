package com.cytavel.homepage

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.homepage.HomepageTestSupport.findText
import com.cytavel.homepage.HomepageTestSupport.texts
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.entity.TabSkinData
import com.cytavel.middleware.tablibrary.helper.TabCacheHelper
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.UserTestSupport
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity
import com.cytavel.userbundle.business.setting.setpassword.SelectSetPassWordTypeActivity
import com.cytavel.userbundle.business.wallet.homev2.setting.WalletSettingActivity
import com.cytavel.userbundle.business.wallet.withhold.WithholdActivity
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.Backend
import standin.homehost.HomeHostActivity
import java.net.URL
import java.time.Duration

/**
 * The home feed and the user's tabs in the example of their host (stubs/homehost), which registers every
 * IHomePageRegisterTabService: the feed's cards come from the backend; the wallet tab, tapped in the tab bar, leads on
 * to the auto-pay agreements, the "me" tab to the security password, the driver tab's 车生活 to its web page.
 */
@RunWith(RobolectricTestRunner::class)
class HomeHostTabsTest {

    private fun openHost(): Activity = Robolectric.buildActivity(HomeHostActivity::class.java).setup().get()

    /** Taps the bottom tab titled [title] in the host. */
    private fun tapTab(host: Activity, title: Int) {
        var tab: View? = findText(host.window.decorView, host.getString(title))
        while (tab != null && !tab.hasOnClickListeners()) tab = tab.parent as? View
        tab!!.performClick()
    }

    /** Taps [id] on [page] and opens the page that the tap starts, which must be of [type]. */
    private fun <T : Activity> tapOpens(page: Activity, id: Int, type: Class<T>): T {
        assertTrue(UserTestSupport.idleUntil { page.findViewById<View>(id)?.isShown == true })
        page.findViewById<View>(id).performClick()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(type.name, next?.component?.className)
        return Robolectric.buildActivity(type, next).setup().get()
    }

    @Test
    fun homeFeedShowsItsCards() {
        HomepageTestSupport.backend()!!.cityCode = "0571"
        val root = openHost().window.decorView
        // the service grid, the new-user coupon card and the weather of the user's city
        for (text in listOf("顺风车", "顺风车新人券", "23℃")) {
            assertTrue(texts(root).toString(), HomepageTestSupport.idleUntil { texts(root).any { it.contains(text) } })
        }
    }

    /** Opening the home feed, with location and phone state allowed, asks for the bottom tabs and for the first tab to show, without leaving the feed first. */
    @Test
    fun homeFeedAsksForTheBottomTabsAndTheFirstTabOnOpening() {
        HomepageTestSupport.backend()
        shadowOf(HomepageTestSupport.app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE
        )
        openHost()
        assertTrue(HomepageTestSupport.idleUntil { Backend.received("app.bottom.aggregation.tab.info").isNotEmpty() })
        // the first tab is asked for a moment later, once the device's identifiers had time to be read
        assertTrue(HomepageTestSupport.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Backend.received("homepage.init.action").isNotEmpty()
        })
    }

    /** A signed-out user without location allowed is asked on opening the feed, in a dialog that says what it asks and which button is which. */
    @Test
    fun homeFeedAsksASignedOutUserForLocationInWords() {
        HomepageTestSupport.backend(signedIn = false)
        openHost()
        assertTrue(HomepageTestSupport.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        for (text in listOf("位置和设备信息权限申请", "拒绝", "同意")) {
            assertTrue(texts(dialog).toString(), findText(dialog, text)?.isShown == true)
        }
    }

    /** A signed-out user who was shown that dialog a moment ago is not asked again, and the feed still asks for the first tab to show. */
    @Test
    fun homeFeedOfASignedOutUserAskedForLocationLatelyStillAsksForTheFirstTab() {
        HomepageTestSupport.backend(signedIn = false)
        SPHandle.getInstance(HomepageTestSupport.app, "platform_permission").putLong("platform_permission_guide_dialog", System.currentTimeMillis())
        openHost()
        assertTrue(HomepageTestSupport.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Backend.received("homepage.init.action").isNotEmpty()
        })
    }

    /** A bottom-tab answer with the bar's skin and no list of tabs is kept for the next start, and the host carries on. */
    @Test
    fun bottomTabsAnswerWithoutAListOfTabsIsKept() {
        HomepageTestSupport.backend()
        openHost()
        RegisterManager.getInstance().refreshTabs(HomepageTestSupport.app, TabInfoEntity(backgroundInfo = TabSkinData()))
        assertNotNull(TabCacheHelper.getTabInfo(HomepageTestSupport.app)?.backgroundInfo)
    }

    @Test
    fun walletTabLeadsToTheAutoPayAgreements() {
        HomepageTestSupport.backend()
        val host = openHost()
        tapTab(host, R.string.homepage_tab_wallet)
        val settings = tapOpens(host, R.id.wallet_setting_iv, WalletSettingActivity::class.java)
        val withhold = tapOpens(settings, R.id.pay_setting_ll, WithholdActivity::class.java)
        val list = withhold.findViewById<RecyclerView>(R.id.withhold_list)
        assertTrue(UserTestSupport.idleUntil { (list.adapter?.itemCount ?: 0) == 4 })
    }

    @Test
    fun meTabLeadsToTheSecurityPassword() {
        HomepageTestSupport.backend()
        val host = openHost()
        tapTab(host, R.string.homepage_tab_mine)
        val choose = tapOpens(host, R.id.iv_setting, SelectSetPassWordTypeActivity::class.java)
        assertEquals("安全密码", choose.findViewById<TopBar>(R.id.top_bar).title.toString())
        val set = tapOpens(choose, R.id.securityPSWLl, SetUserSecurityPSWActivity::class.java)
        assertTrue(set.findViewById<View>(R.id.pswEdt).isShown)
    }

    /** The driver tab's 车生活 shows the car-life web page, as its web view loads it from the backend: titled as the tab names it. */
    @Test
    fun driverTabsCarLifeShowsItsPageFromTheBackend() {
        HomepageTestSupport.backend()
        val host = openHost()
        tapTab(host, R.string.homepage_str_tab_driver)
        assertTrue(UserTestSupport.idleUntil { host.findViewById<View>(R.id.rlCarLife)?.isShown == true })
        host.findViewById<View>(R.id.rlCarLife).performClick()
        fun all(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        fun web(): WebView? = all((host as FragmentActivity).supportFragmentManager.fragments)
            .filterIsInstance<PhWebFragment>().firstOrNull()?.getWebView()
        assertTrue(UserTestSupport.idleUntil { web()?.let { shadowOf(it).lastLoadedUrl } != null })
        val html = URL(shadowOf(web()).lastLoadedUrl).readText()
        assertTrue(html, html.contains("<title>车生活</title>"))
    }
}
