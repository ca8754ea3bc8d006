package com.cytavel.corebundle.net

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.cytavel.corebundle.net.model.data.InitData
import com.cytavel.corebundle.net.model.data.NetData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend

/** A message the push server sends reaches the app as the socket kit's notify broadcast. */
@RunWith(RobolectricTestRunner::class)
// the channel on its own: the app's start would open it too, with its own registration, on a thread of its own
@org.robolectric.annotation.Config(application = android.app.Application::class)
class PushChannelTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun pushedMessageArrivesAsTcpNotifyBroadcast() {
        Backend.start()
        val context = RuntimeEnvironment.getApplication()
        val got = mutableListOf<Intent>()
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                got.add(intent)
            }
        }, IntentFilter("com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify"))

        CKNetworkingHelper.init(context, InitData().apply { systemCode = "Ab2" })
        CKNetworkingHelper.resetConnection(context, false, NetData().setGuid("u-1").setToken("t-1"), null)
        val registered = System.currentTimeMillis() + 5000
        while (Backend.push.registrations().none { it.get("guid")?.asString == "u-1" } &&
            System.currentTimeMillis() < registered) {
            Thread.sleep(10)
        }
        assertTrue(Backend.push.registrations().any { it.get("guid")?.asString == "u-1" })

        assertEquals(1, Backend.push.send("1005", "{\"code\":5001,\"msg\":\"coupon\"}"))
        val end = System.currentTimeMillis() + 5000
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val intent = got.single()
        assertEquals("1005", intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode"))
        assertEquals("{\"code\":5001,\"msg\":\"coupon\"}", intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody"))
    }
}
