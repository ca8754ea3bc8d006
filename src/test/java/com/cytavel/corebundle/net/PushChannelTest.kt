package com.cytavel.corebundle.net

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.HandlerThread
import com.cytavel.corebundle.net.model.data.InitData
import com.cytavel.corebundle.net.model.data.NetData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.Backend
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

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
        // taken on a thread of its own: the main looper is not run, so no work that an earlier test left there (its app
        // start or sign-in reopening the JVM's one channel, with its context and registration) runs in this test
        val got = LinkedBlockingQueue<Intent>()
        val receiving = HandlerThread("push-receiver").apply { start() }
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                got.add(intent)
            }
        }, IntentFilter("com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify"), null, Handler(receiving.looper))

        // as in the app, the device's channel is open before the user signs in: opened at once, the first connection
        // registers the user too, and a push to it is lost as the second one closes it
        CKNetworkingHelper.init(context, InitData().apply { systemCode = "Ab2" })
        assertTrue(onlyRegistered(null))
        CKNetworkingHelper.resetConnection(context, false, NetData().setGuid("u-1").setToken("t-1"), null)
        assertTrue(onlyRegistered("u-1"))

        assertEquals(1, Backend.push.send("1005", "{\"code\":5001,\"msg\":\"coupon\"}"))
        val intent = got.poll(5, TimeUnit.SECONDS)!!
        receiving.quitSafely()
        assertEquals("1005", intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode"))
        assertEquals("{\"code\":5001,\"msg\":\"coupon\"}", intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody"))
    }

    /** Waits until the push server's one registered channel is that of [guid] (null: the device's, no user). */
    private fun onlyRegistered(guid: String?): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (Backend.push.registrations().map { it.get("guid")?.asString } != listOf(guid) && System.currentTimeMillis() < end) {
            Thread.sleep(10)
        }
        return Backend.push.registrations().map { it.get("guid")?.asString } == listOf(guid)
    }
}
