package com.teldatro.cti

import android.app.Application
import android.net.Uri
import android.os.Looper
import com.cheyaoshi.cknetworking.socketmanager.CKNetworking
import com.cytavel.freight.cti.CTIFreightHttpEventSender
import com.cytavel.freight.tcp.FreightCTITcpCode
import com.cytavel.gateway.enviroment.BackendSetting
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.mvi.core.UIState
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sankuai.waimai.router.service.ServiceLoader
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.annotation.ICTIEventTarget
import com.teldatro.cti.common.VehicleCTIBaseTarget
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.core.CTIModule
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.pagestate.CTIViewModel
import com.teldatro.cti.receiver.ICTITcpCode
import com.teldatro.cti.sender.ICTIEventSender
import com.teldatro.cti.utils.Constant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import standin.backend.Backend
import standin.backend.parts.CtiActions

/** CTI events: a page's event goes over HTTP to the stand-in and its answer drives the page; pushes reach targets. */
@RunWith(RobolectricTestRunner::class)
class CTIEventTest {

    data class SettingState(var itemsState: List<Map<String, Any?>>? = null) : UIState

    /** A CTI page as the freight settings page is one: its state comes from the server. */
    @CTIEventTarget(alias = "Setting")
    class SettingPage(application: Application) : CTIViewModel<SettingState, UIAction, UISingleEvent>(application) {
        var initResult: Constant.Result? = null
        override fun initState() = SettingState()
        override fun handleAction(action: UIAction) {}
        override fun bizType() = "freight"
        override fun onSendInitPageEventState(result: Constant.Result) {
            initResult = result
        }
    }

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        Backend.start()
        Backend.reset()
        val user = Backend.store.userByMobile("13900000009")
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getAppKey(): String = ""
                override fun getToken(): String = user.token
                override fun getUserId(): String = user.guid
            }
        })
        // the rows the service tables hold for these classes
        ServiceLoader.put(ICTIEventSender::class.java, CTIFreightHttpEventSender::class.java.name, CTIFreightHttpEventSender::class.java, true)
        ServiceLoader.put(ICTITcpCode::class.java, FreightCTITcpCode::class.java.name, FreightCTITcpCode::class.java, true)
        ServiceLoader.put(ICTIEventTarget::class.java, "BaseTargetKey", VehicleCTIBaseTarget::class.java, true)
        CTIModule.initialize(app, null)
        CKNetworking.getInstance().socketChannelManager.open(app, BackendSetting.pushHost(), BackendSetting.pushPort(),
            mapOf("userId" to user.guid, "token" to user.token), app.packageName + ".cknetworking.permission.tcpreceiver")
        assertTrue(Backend.push.awaitClient(5000))
    }

    @After
    fun tearDown() {
        CKNetworking.getInstance().socketChannelManager.close()
        Backend.stop()
    }

    @Test
    fun pageEventReachesStandInAndPushedPatchChangesPage() {
        val page = SettingPage(app)
        page.uiState.observeForever {}
        page.init()
        idleUntil { page.initResult != null }

        assertTrue(page.initResult.toString(), page.initResult is Constant.Result.Success)
        val posted = Backend.received("goods.cloud.invoke.login").single().body
        assertEquals("page", posted.get("eventType").asString)
        assertEquals("Setting", posted.get("pageName").asString)
        assertEquals("freight", posted.get("bizType").asString)
        assertEquals(2, page.uiState.value!!.itemsState!!.size)

        // the cloud drops the second item of that page over the push channel
        val patch = JsonArray().apply {
            add(JsonObject().apply { addProperty("op", "remove"); addProperty("path", "/itemsState/1") })
        }
        assertEquals(1, CtiActions.callPage("Setting", "PageChangeFunction", JsonObject().apply {
            add("state", patch)
            addProperty("formatType", "json_patch")
        }))
        assertTrue(idleUntil { page.uiState.value!!.itemsState!!.size == 1 })
        assertEquals("https://h5.example/freight/agreement", page.uiState.value!!.itemsState!![0]["jumpUrl"])
    }

    @Test
    fun routeParametersReachTheCloudAsWritten() {
        val page = SettingPage(app)
        page.uiState.observeForever {}
        page.routeInit(Uri.parse("cytavel://cti/setting?discount=20%25&tag=a%2Bb"))
        idleUntil { page.initResult != null }

        val initBean = Backend.received("goods.cloud.invoke.login").single().body.toString()
        assertTrue(initBean, initBean.contains("20%") && initBean.contains("a+b"))
    }

    @Test
    fun terminalFunctionCallReadsTextAloud() {
        val event = CTIFunctionEvent().apply {
            targetName = "BaseTargetKey"
            functionName = "VoiceBroadcast"
            functionParams = mapOf("text" to "您有新的订单")
        }
        val job = GlobalScope.async(Dispatchers.Unconfined) {
            CTIManagerCenter.sendFunctionCall(event, "freight", Constant.CTIClientType.CTIClientTypeTerminal)
        }
        idleUntil { job.isCompleted }
        assertTrue(job.getCompleted().toString(), job.getCompleted() is Constant.Result.Success)
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(android.speech.tts.TextToSpeech.SUCCESS)
        assertEquals("您有新的订单", tts.lastSpokenText)
    }

    private fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }
}
