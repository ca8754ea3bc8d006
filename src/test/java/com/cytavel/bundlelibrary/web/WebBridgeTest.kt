package com.cytavel.bundlelibrary.web

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.carkey.hybrid.HybridManager
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.middle.securitycenter.activity.SCTripRecordDetailsActivity
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A web page that the app opens calls the app through its AppFunctions bridge, whose services the platform registry holds. */
@RunWith(RobolectricTestRunner::class)
class WebBridgeTest {

    private fun View.find(type: Class<*>): View? = when {
        type.isInstance(this) -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).find(type) }.firstOrNull()
        else -> null
    }

    @Test
    fun pageCallsTheAppAndGetsAnswers() {
        val user = HomepageTestSupport.backend()!!
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebStarter.with(from).setUrl("https://help.example.com/faq").start()
        val page = Robolectric.buildActivity(WebActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val webView = page.window.decorView.find(WebView::class.java) as WebView
        val bridge = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridManager
        fun call(service: String, method: String, model: String, id: String): String {
            bridge.invoke("""{"service":"$service","method":"$method","model":$model,"callbackId":"$id"}""")
            assertTrue(HomepageTestSupport.idleUntil { shadowOf(webView).lastEvaluatedJavascript?.contains("\"$id\"") == true })
            return shadowOf(webView).lastEvaluatedJavascript
        }

        assertTrue(call("User", "getUserInfo", "{}", "u").let { it.contains("\"u\",true") && it.contains(user.mobile) })
        call("NavBar", "setTitle", """{"title":"帮助中心"}""", "t")
        assertNotNull(HomepageTestSupport.findText(page.findViewById(R.id.top_bar), "帮助中心"))
        call("SystemUtil", "copyText", """{"text":"HL123"}""", "c")
        assertEquals("HL123", (page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        call("safeCenter", "audioRecord", """{"userType":1,"orderGuid":"o1","orderStatus":30}""", "a")
        assertEquals(SCTripRecordDetailsActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

        // mistakes are answered too, through the page's fail callback
        assertTrue(call("SystemUtil", "noSuchMethod", "{}", "m").contains("\"m\",false"))
        assertTrue(call("NoSuchService", "x", "{}", "s").contains("\"s\",false"))
    }
}
