package com.cytavel.middlemoped.absdk

import android.os.Looper
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.MiddleActions

/** The moped A/B client asks the experiment service which version a user is in. */
@RunWith(RobolectricTestRunner::class)
class GalileoAbSDKTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getAppKey(): String = ""
                override fun getToken(): String? = null
                override fun getUserId(): String? = null
            }
        })
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun ask(experimentId: String): AbResult? {
        var result: AbResult? = null
        var done = false
        GalileoAbSDK("test").getAbTestResult(AbRequest("moped", experimentId, "user-1", "A")) {
            result = it
            done = true
        }
        val end = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result
    }

    @Test
    fun answersTheExperimentsVersionOrTheDefaultOne() {
        Backend.store.table(MiddleActions.TABLE_EXPERIMENTS)["exp-1"] = JsonObject().apply {
            addProperty("versionId", "B")
            add("versionArgs", JsonObject().apply { addProperty("color", "blue") })
        }
        val known = ask("exp-1")
        assertEquals("B", known?.versionId)
        assertEquals("blue", known?.versionArgs?.get("color"))
        assertEquals("A", ask("exp-unknown")?.versionId)
        // the request is signed and sent with its timestamp
        val sent = Backend.received("galileo.ab.result").first()
        assertEquals(32, sent.string("sign")?.length)
    }
}
