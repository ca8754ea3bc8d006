package com.cytavel.freight

import android.content.Intent
import android.os.Bundle
import android.speech.tts.TextToSpeech
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.freight.base.FreightHomeModule
import com.cytavel.freight.config.FreightComponent
import com.cytavel.freight.net.model.request.InProgressOrderListReq
import com.cytavel.freight.net.repo.FreightNetRepo
import com.cytavel.freight.receiver.FreightOrderReceiver
import com.teldatro.cti.core.CTIModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import standin.backend.Backend

/**
 * The module bootstrap takes the environment and turns a gateway "103" answer into the socket kit's
 * logout notice, which signs the driver out; a 9997 push has its text read aloud through the terminal's CTI target.
 */
@RunWith(RobolectricTestRunner::class)
class FreightPushAndBootstrapTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun tokenRejectedByTheGatewayBroadcastsLogout() {
        val app = RuntimeEnvironment.getApplication()
        val user = FreightTestSupport.signIn()
        DBAccessor.getInstance().getUserAccessor().saveLoginInfo("""{"guid":"${user.guid}","token":"${user.token}"}""")
        FreightHomeModule.initialize(app, Bundle().apply { putString("envTag", "fat") })
        assertEquals("fat", FreightComponent.env)

        // the server forgets the session: the token the app sends is stale
        Backend.reset()
        val answer = FreightTestSupport.onMain { FreightNetRepo.fetchInProgressOrders(InProgressOrderListReq(1)) }
        assertEquals(103, answer.code)
        FreightTestSupport.idleUntil { shadowOf(app).broadcastIntents.isNotEmpty() }
        val logout = shadowOf(app).broadcastIntents.last { it.action == "com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify" }
        assertEquals("0000", logout.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode"))
        // the push receiver gets it and signs the driver out
        assertTrue(FreightTestSupport.idleUntil { DBAccessor.getInstance().getUserAccessor().getToken().isNullOrEmpty() })
    }

    @Test
    fun voicePushIsReadAloud() {
        val app = RuntimeEnvironment.getApplication()
        CTIModule.initialize(app, null)
        FreightOrderReceiver.onReceive(app, Intent("com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify")
            .putExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode", "9997")
            .putExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody", "{\"voiceText\":\"您有新的货运订单\"}"))
        // the device's speech engine comes up
        assertTrue(FreightTestSupport.idleUntil { ShadowTextToSpeech.getLastTextToSpeechInstance() != null })
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("您有新的货运订单", shadowOf(tts).lastSpokenText)
    }
}
