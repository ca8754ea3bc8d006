package com.cytavel.hitch.hybrid.web

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cheyaoshi.ckshare.Constant
import com.cytavel.bundlelibrary.web.WebFragment
import android.webkit.CookieManager
import android.webkit.WebView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.enviroment.BackendSetting
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The in-app web pages: a hitch H5 page opens in the page's web view, on this machine's backend; the
 * WeChat guide page tells the user WeChat's answer to the notice subscription. Nothing in the program starts these
 * pages yet (a web page's request would), so the tests start them as a caller would.
 */
@RunWith(RobolectricTestRunner::class)
class HitchHybridWebActivityTest {

    @Test
    fun hitchPageLoadsInTheWebViewWithTheGivenUserAgent() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val url = HitchH5Helper.getPageUrl(HitchH5Config.safetyCenterPage)
        HitchHybridWebActivity.start(host, url, "hitch-test-agent")
        val started = shadowOf(host).nextStartedActivity

        val activity = Robolectric.buildActivity(HitchHybridWebActivity::class.java, started).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.http_root_view) as HitchHybridWebFragment
        val webView: WebView = fragment.webView

        assertTrue(url, url.startsWith(BackendSetting.url() + "/"))
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertEquals("hitch-test-agent", webView.settings.userAgentString)
    }

    @Test
    fun weChatGuidePageShowsThePageAndWeChatsAnswer() {
        val url = HitchH5Helper.getPageUrl(HitchH5Config.safetyCenterPage)
        val intent = Intent().putExtra("url", url)
        val activity = Robolectric.buildActivity(HitchWxGuideWebActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.root_view) as WebFragment
        assertEquals(url, shadowOf(fragment.webView).lastLoadedUrl)

        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(
            Intent(Constant.RECEIVER_ACTION_SHARE).putExtra("_wxapi_subscribemessage_resp_action", "confirm"))
        assertEquals("微信消息提醒授权成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theUsersTokenGoesAsACookieOnlyWithThePagesOfTheAppsServers() {
        DBAccessor.getInstance().getUserAccessor().saveLoginInfo("""{"guid":"u1","token":"t1"}""")
        val own = HitchH5Helper.getPageUrl(HitchH5Config.safetyCenterPage)
        val other = "https://help.partner.example/faq"
        for (url in listOf(own, other)) {
            Robolectric.buildActivity(HitchWxGuideWebActivity::class.java, Intent().putExtra("url", url)).setup()
        }
        assertEquals("token=t1", CookieManager.getInstance().getCookie(own))
        assertNull(CookieManager.getInstance().getCookie(other))
    }
}
