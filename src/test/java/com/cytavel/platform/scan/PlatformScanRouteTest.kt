package com.cytavel.platform.scan

import android.content.Intent
import android.content.pm.ShortcutManager
import com.cytavel.atlas.application.task.ShortCutTask
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.configcenterclient.ConfigCenterManager
import androidx.fragment.app.FragmentActivity
import android.widget.EditText
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.platform.scan.internal.autoscan.PlatformScanActivity
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.google.gson.JsonParser
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.SharedActions

/** /platform/scan opens the scanning page for a signed-in user; a typed code goes where the server says. */
@RunWith(RobolectricTestRunner::class)
class PlatformScanRouteTest {

    private val app get() = HomepageTestSupport.app

    private fun openScanRoute(): Intent? {
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        // as the home page's top bar opens it
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        HelloRouter.build(home, "/platform/scan").start()
        HomepageTestSupport.idleUntil { shadowOf(home).peekNextStartedActivity() != null }
        return shadowOf(home).nextStartedActivity
    }

    @Test
    fun theRouteOpensTheScanningPageForASignedInUser() {
        HomepageTestSupport.backend(signedIn = true)
        assertEquals(PlatformScanActivity::class.java.name, openScanRoute()?.component?.className)
    }

    @Test
    fun withoutSignInTheRouteOpensTheSignInInstead() {
        HomepageTestSupport.backend(signedIn = false)
        assertNotEquals(PlatformScanActivity::class.java.name, openScanRoute()?.component?.className)
    }

    @Test
    fun aTypedCodeTheServerKnowsOpensItsPage() {
        HomepageTestSupport.backend(signedIn = true)
        Backend.store.table(SharedActions.SCAN_CODES)["AB12345678"] =
            JsonParser.parseString("""{"available":true,"realValue":"https://m.app.example/scan/ab"}""").asJsonObject
        val activity = Robolectric.buildActivity(PlatformManualActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.inputEdit).setText("AB12345678")
        assertTrue(HomepageTestSupport.idleUntil { activity.isFinishing })
        val url = shadowOf(activity).nextStartedActivity.getStringExtra("url")
        assertTrue(url, url!!.endsWith("/scan/ab"))
    }

    @Test
    fun theScanShortcutOpensTheScanningPage() {
        HomepageTestSupport.backend(signedIn = true)
        // the app publishes its shortcuts when the remote setting says so
        assertTrue(ConfigCenterManager.getInstance().apply("""{"code":0,"data":{"Platform":{"shortcut_task":"true"}}}""", emptyList()))
        ShortCutTask(app).run()
        val scan = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.first { it.shortLabel == "扫一扫" }
        // the user taps it: the portal opens and hands the shortcut's link to the router
        Robolectric.buildActivity(PortalActivity::class.java, scan.intents!!.last()).setup()
        var opened: Intent? = null
        assertTrue(HomepageTestSupport.idleUntil {
            opened = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == PlatformScanActivity::class.java.name } ?: opened
            opened != null
        })
    }
}
