package com.cytavel.travel

import android.widget.TextView
import android.os.Bundle
import com.cytavel.transitcode.TransitTestSupport
import com.cytavel.travel.business.networkdiagnosis.NetworkDiagnosisActivity
import com.cytavel.travel.business.networkdiagnosis.detail.NetworkDiagnosisDetailActivity
import com.google.gson.JsonObject
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.TransitActions

/** The network-error page leads to the diagnosis, which shows the outside address the service reports. */
@RunWith(RobolectricTestRunner::class)
class NetworkDiagnosisTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun detailShowsTheOutsideAddressAndOperator() {
        Backend.start()
        Backend.reset()
        TravelModule().initialize(RuntimeEnvironment.getApplication(), Bundle().apply { putString("envTag", "fat") })
        Backend.store.table(TransitActions.OUT_IP)["outIp"] = JsonObject().apply {
            addProperty("ip", "198.51.100.7"); addProperty("isp", "测试网络")
        }
        val page = Robolectric.buildActivity(NetworkDiagnosisActivity::class.java).setup().get()
        page.findViewById<TextView>(R.id.diagnosisDetailTv).performClick()
        val started = shadowOf(page).nextStartedActivity
        assertEquals(NetworkDiagnosisDetailActivity::class.java.name, started.component?.className)
        // the page was opened without a host list, so it made one of the travel server's host
        assertEquals(1, started.getStringArrayListExtra(NetworkDiagnosisActivity.HOST_LIST_DATA_KEY)!!.size)

        val detail = Robolectric.buildActivity(NetworkDiagnosisDetailActivity::class.java, started).setup().get()
        val netIp = detail.findViewById<TextView>(R.id.netIpTv)
        assertTrue(TransitTestSupport.idleUntil { netIp.text.toString() == "198.51.100.7" })
        assertEquals("测试网络", detail.findViewById<TextView>(R.id.ispTv).text.toString())
    }
}
