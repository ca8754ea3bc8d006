package com.cytavel.freight

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.SPUtils
import com.carkey.hybrid.HybridManager
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.freight.grabOrder.FreightDriverAuthFragment
import com.cytavel.freight.grabOrder.FreightGrabOrderFragment
import com.cytavel.freight.ui.im.FreightConversationFragment
import com.cytavel.freight.update.FreightVersionUpdateActivity
import com.google.gson.JsonObject
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import standin.backend.Backend
import standin.backend.Store
import standin.backend.parts.FreightActions
import standin.backend.parts.PlatformActions
import standin.backend.parts.SharedActions

/**
 * The freight part as the user meets it from the launcher: the portal past the first-run consent, its tabs and
 * what it checks on the way in. The backend runs before the app starts, as on the start command.
 */
@RunWith(RobolectricTestRunner::class)
class FreightPortalTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            Backend.start()
        }
    }

    private var portal: ActivityController<PortalActivity>? = null

    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
    }

    @After
    fun tearDown() {
        portal?.pause()?.stop()?.destroy()
    }

    /** The launcher opens the portal, its window gets the focus, and the user agrees to the consent. */
    private fun openPortal(): PortalActivity {
        portal = Robolectric.buildActivity(PortalActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().windowFocusChanged(true)
        val activity = portal!!.get()
        FreightTestSupport.idleUntil { activity.supportFragmentManager.findFragmentByTag("PrivacyFragment") != null }
        (activity.supportFragmentManager.findFragmentByTag("PrivacyFragment") as DialogFragment)
            .requireDialog().findViewById<View>(R.id.agree).performClick()
        FreightTestSupport.idleUntil { (activity.findViewById<ViewGroup>(R.id.register_tab_llt)?.childCount ?: 0) >= 4 }
        return activity
    }

    private fun signIn(): Store.User {
        val user = FreightTestSupport.signIn()
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        return user
    }

    private fun tapTab(activity: PortalActivity, title: String) {
        val tabs = activity.findViewById<ViewGroup>(R.id.register_tab_llt)
        (0 until tabs.childCount).map { tabs.getChildAt(it) }.first { hasText(it, title) }.performClick()
    }

    private fun hasText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }

    @Test
    fun messagesTabShowsTheConversationList() {
        signIn()
        val activity = openPortal()
        tapTab(activity, "消息")
        assertTrue(FreightTestSupport.idleUntil {
            val chat = activity.supportFragmentManager.fragments.filterIsInstance<FreightConversationFragment>().firstOrNull()
            chat != null && chat.isResumed &&
                activity.supportFragmentManager.fragments.any { it.id == R.id.conversationLayout && it.view != null }
        })
    }

    /** The certification page the home tab shows, once it is there. */
    private fun certificationPage(activity: PortalActivity): WebView? {
        var page: WebView? = null
        FreightTestSupport.idleUntil {
            val auth = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<FreightDriverAuthFragment>().firstOrNull()
            page = auth?.view?.findViewById<FrameLayout>(R.id.driverAuthLayout)?.getChildAt(0) as? WebView
            page != null
        }
        return page
    }

    @Test
    fun signedOutDriverGetsTheCertificationPageOnTheHomeTab() {
        val page = certificationPage(openPortal())
        // the page is loaded from the backend the app is set to, as its other web pages are
        assertEquals(Backend.url() + "/freight/driver/auth", shadowOf(page).lastLoadedUrl)
    }

    /** The grab-order list the home tab shows, once it is there. */
    private fun grabList(activity: PortalActivity): FreightGrabOrderFragment? {
        var list: FreightGrabOrderFragment? = null
        FreightTestSupport.idleUntil {
            list = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<FreightGrabOrderFragment>().firstOrNull { it.isResumed }
            list != null
        }
        return list
    }

    @Test
    fun theCertificationPageTellsTheAppThroughItsBridgeAndGoesBackToTheDriversHome() {
        val user = signIn()
        user.extra.addProperty("freightCertified", false)
        val activity = openPortal()
        val page = certificationPage(activity)
        // 完成认证: the page has the stand-in record the driver (the token the bridge's User.getUserInfo gives) as certified
        val connection = URL(Backend.url() + "/").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("""{"action":"${FreightActions.CERTIFY}","token":"${user.token}"}""".toByteArray()) }
        assertTrue(connection.inputStream.readBytes().toString(Charsets.UTF_8).contains("\"code\":0"))
        val bridge = shadowOf(page).getJavascriptInterface("AppFunctions") as HybridManager
        bridge.invoke("""{"service":"business/freight","method":"updateAuthStatus","model":{"certified":true},"callbackId":"auth"}""")
        assertTrue(FreightTestSupport.idleUntil { shadowOf(page).lastEvaluatedJavascript?.contains("\"auth\",true") == true })
        bridge.invoke("""{"service":"business/freight","method":"jumpToDriverHome","model":{},"callbackId":"home"}""")
        var home: Intent? = null
        assertTrue(FreightTestSupport.idleUntil {
            home = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: home
            home != null
        })
        // the app's link to its home, which the portal takes, on the home tab
        val app = RuntimeEnvironment.getApplication()
        assertEquals(PortalActivity::class.java.name, app.packageManager.resolveActivity(home!!, 0)?.activityInfo?.name)
        assertEquals("HOME", home!!.data?.getQueryParameter("bottomTab"))
        // the home tab, asked again, is the driver's grab-order list (the tab now 抢单)
        portal!!.pause().newIntent(home).resume()
        val list = grabList(activity)
        assertTrue(list != null)
        // opened again, it asks again (the app keeps the answer as the tab's state) and stays so
        val cache = SPUtils.getInstance("freight_sp").apply { clear() }
        tapTab(activity, "消息")
        tapTab(activity, "抢单")
        assertTrue(FreightTestSupport.idleUntil { cache.all.values.any { "driverCertificationStatus" in it.toString() } })
        assertTrue(grabList(activity) === list)
    }

    @Test
    fun aNewerVersionOnTheServerIsOffered() {
        Backend.store.table(SharedActions.VERSIONS)["latest"] = JsonObject().apply {
            addProperty("appVersion", "99.1.0")
            addProperty("url", "https://cdn.example/app-99.1.0.apk")
            addProperty("desc", "更快的抢单")
        }
        openPortal()
        var offer: Intent? = null
        assertTrue(FreightTestSupport.idleUntil {
            offer = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                ?.takeIf { it.component?.className == FreightVersionUpdateActivity::class.java.name } ?: offer
            offer != null
        })
        Robolectric.buildActivity(FreightVersionUpdateActivity::class.java, offer).setup()
        FreightTestSupport.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.updateButton) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("V99.1.0", dialog.findViewById<TextView>(R.id.versionText).text.toString())
        val button = dialog.findViewById<TextView>(R.id.updateButton)
        assertEquals("立即更新", button.text.toString())
        assertTrue(button.height >= button.lineHeight + button.paddingTop + button.paddingBottom)
    }
}
