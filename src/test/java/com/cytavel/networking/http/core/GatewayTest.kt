package com.cytavel.networking.http.core

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BackendSetting
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin
import standin.backend.Backend

/** The gateway rules: action-named bodies completed from the app's config, @MustLogin, and calls that fail. */
@RunWith(RobolectricTestRunner::class)
class GatewayTest {

    @ActionValue("user.account.sendCodeV2")
    class SendCode(val mobile: String) : BaseApiModel()

    @ActionValue("user.account.login")
    class Login(val mobile: String, val code: String?) : BaseApiModel()

    @ActionValue("user.account.setUserCity")
    class SetCity(val cityCode: String) : BaseApiModel()

    class Session {
        var token: String? = null
        var mobile: String? = null
    }

    interface AccountApi {
        @POST
        fun sendCode(@Body body: SendCode): Call<HiResponse<EmptyData>>

        @POST
        fun login(@Body body: Login): Call<HiResponse<Session>>

        @MustLogin
        @POST
        fun setCity(@Body body: SetCity): Call<HiResponse<Any?>>
    }

    private var token: String? = null

    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            systemCode = "Ab2"
            authInfoProvider = object : AuthInfoProvider {
                override fun getAppKey(): String = ""
                override fun getToken(): String? = token
                override fun getUserId(): String? = null
            }
        })
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    /** Runs [block] as the app's screens do (on the main thread, answers delivered through its looper). */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    private fun onMain(block: suspend () -> Unit) {
        val job = GlobalScope.async(Dispatchers.Unconfined) { block() }
        val end = System.currentTimeMillis() + 10_000
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        job.getCompleted()
    }

    private fun api() = FetchManager.getInstance().getFetcher("platform").create(AccountApi::class.java)

    @Test
    fun loginBySmsCodeAnswersThePhoneItGot() = onMain {
        assertTrue(api().sendCode(SendCode("13800000001")).await().isSuccess)
        val sent = Backend.received("user.account.sendCodeV2").single()
        assertEquals("Ab2", sent.string("systemCode"))

        val wrong = api().login(Login("13800000001", "000000")).await()
        assertEquals(1001, wrong.code)

        // a new code, since a failed login leaves the first one usable only once
        api().sendCode(SendCode("13800000001")).await()
        val code = Backend.store.lastSmsCode("13800000001")
        val login = api().login(Login("13800000001", code)).await()
        assertTrue(login.isSuccess)
        assertEquals("13800000001", login.data.mobile)
        assertNotNull(login.data.token)
    }

    @Test
    fun mustLoginCallIsNotSentWithoutToken() = onMain {
        val response = api().setCity(SetCity("0571")).await()
        assertEquals(HiResponse.CODE_TOKEN_INVALID, response.code)
        assertTrue(Backend.received("user.account.setUserCity").isEmpty())
    }

    @Test
    fun unreachableGatewayAnswersNetworkError() = onMain {
        Backend.stop()
        System.setProperty(BackendSetting.PROPERTY, "http://127.0.0.1:9")
        try {
            assertEquals(HiResponse.CODE_NETWORK_ERROR, api().sendCode(SendCode("13800000002")).await().code)
        } finally {
            System.clearProperty(BackendSetting.PROPERTY)
        }
    }
}
