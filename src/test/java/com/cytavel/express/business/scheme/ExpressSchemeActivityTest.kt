package com.cytavel.express.business.scheme

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.business.scheme.HostSchemeActivity
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.express.ExpressTestSupport
import com.cytavel.express.business.home.H5WebActivity
import com.cytavel.express.business.home.sheet.view.LoginKGDialog
import com.cytavel.express.business.match.ExpressSenderMatchActivity
import com.cytavel.express.business.order.detail.SenderOrderActivity
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.GetPreOrderReq
import com.cytavel.publicbundle.observer.model.AppState
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import standin.backend.Backend
import java.lang.reflect.Proxy

/** A parcel link from outside goes through the host's scheme entry to the parcel dispatcher and opens the order. */
@RunWith(RobolectricTestRunner::class)
class ExpressSchemeActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun publish(): String {
        ExpressTestSupport.signIn()
        AppState.getInstance().setTopActivity(PortalActivity::class.java.name)
        return ExpressTestSupport.onMain {
            DeliverRepo.fetchPreOrder(GetPreOrderReq(
                startLon = "121.47", startLat = "31.23", startCityCode = "021", startShortAddr = "人民广场",
                endLon = "121.49", endLat = "31.24", endCityCode = "021", endShortAddr = "外滩",
                startPlanStartTime = "1893463200000", endPlanStartTime = "1893466800000",
                senderName = "张三", senderMobilePhone = "13900000002", receiverName = "李四", receiverMobilePhone = "13900000003"
            )).data.orderGuid!!
        }
    }

    /** Opens [link] as the host's scheme entry receives it; answers what the parcel dispatcher started. */
    private fun open(link: String): Intent {
        Robolectric.buildActivity(HostSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        var express: Intent? = null
        while (true) {
            val started = shadowOf(app).nextStartedActivity ?: break
            if (started.component?.className == ExpressSchemeActivity::class.java.name) express = started
        }
        assertNotNull("the host did not hand $link to the parcel dispatcher", express)
        Robolectric.buildActivity(ExpressSchemeActivity::class.java, express).setup()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun theDetailLinkOpensTheSendersOrder() {
        val guid = publish()
        val intent = open("cytavel://cytavel.com/express_sender_detail?passengerOrderId=$guid&source=2")
        assertEquals(SenderOrderActivity::class.java.name, intent.component?.className)
        assertEquals("2", intent.getStringExtra("source"))
        val page = Robolectric.buildActivity(SenderOrderActivity::class.java, intent).setup().get()
        assertTrue(ExpressTestSupport.idleUntil { page.findViewById<TextView>(R.id.tvStatusTitle)?.text?.toString() == "待车主接单" })
    }

    @Test
    fun theMatchLinkOpensTheWaitingPage() {
        val guid = publish()
        val intent = open("cytavel://cytavel.com/express_sender_match?passengerOrderId=$guid")
        assertEquals(ExpressSenderMatchActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(ExpressSenderMatchActivity::class.java, intent).setup().get()
        assertTrue(ExpressTestSupport.idleUntil { page.findViewById<TextView>(R.id.tvStartAddress)?.text?.contains("人民广场") == true })
    }

    @Test
    fun aPartnerPageLinkGetsTheUsersKeyOnlyForAPageOfTheSettings() {
        ExpressTestSupport.signIn()
        AppState.getInstance().setTopActivity(PortalActivity::class.java.name)
        val config = """{"type":2,"useable":1,"tabUrl":"https://movers.example/home?key={key}&mobile={mobile}","buttonText":"同意"}"""
        val link = "cytavel://cytavel.com/express_third_pageHome?config=" + Uri.encode(config)
        Robolectric.buildActivity(HostSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        val intent = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == H5WebActivity::class.java.name }
        val page = Robolectric.buildActivity(H5WebActivity::class.java, intent).setup().get()
        val webView = (page.supportFragmentManager.findFragmentById(R.id.webContainer) as PhWebFragment).getWebView()
        val posted = mutableListOf<String>()
        val provider = ReflectionHelpers.getField<Any>(webView, "mProvider")
        ReflectionHelpers.setField(webView, "mProvider", Proxy.newProxyInstance(provider.javaClass.classLoader, provider.javaClass.interfaces) { _, method, args ->
            if (method.name == "postUrl") posted.add(args[0] as String)
            method.invoke(provider, *(args ?: emptyArray()))
        })
        shadowOf(android.os.Looper.getMainLooper()).idle()
        (page.supportFragmentManager.fragments.first { it is LoginKGDialog } as LoginKGDialog).requireView()
            .findViewById<View>(R.id.tvSave).performClick()
        ExpressTestSupport.idleUntil(3_000) { posted.isNotEmpty() }
        assertEquals(emptyList<String>(), posted)
    }
}
