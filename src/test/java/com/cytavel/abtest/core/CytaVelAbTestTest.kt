package com.cytavel.abtest.core

import android.os.Looper
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.config.HelloABTestConfig
import com.cytavel.mapbundle.MapsTestSupport
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.userbundle.UserTestSupport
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
import standin.backend.parts.SharedActions

@RunWith(RobolectricTestRunner::class)
class CytaVelAbTestTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
        Fetch.init(app, Config())
        // the app's start configures the SDK too (on a worker thread, reading the device's position): the phone has a fix
        UserTestSupport.locateDevice()
        CytaVelAbTest.init(app, HelloABTestConfig().apply { setAppName("cytavel") })
        CytaVelAbTest.getInstance().onLogout()
    }

    @After
    fun tearDown() {
        MapsTestSupport.clearDevice()
        Backend.stop()
    }

    private fun fetch(experimentId: String, defaultGroup: String): AbTestResult {
        var result: AbTestResult? = null
        CytaVelAbTest.getInstance().fetchAbTestResult(experimentId, defaultGroup, 5_000, mapOf("isOpen" to "0")) {
            result = it
        }
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result!!
    }

    @Test
    fun fetchedGroupIsKeptForLaterReadsUntilTheUserChanges() {
        Backend.store.table(SharedActions.EXPERIMENTS)["exp1"] = JsonObject().apply {
            addProperty("groupId", "groupB")
            add("params", JsonObject().apply { addProperty("isOpen", "1") })
        }
        // nothing fetched yet: the default group and its arguments
        val before = CytaVelAbTest.getInstance().getAbTestResult(app, "exp1", "groupA", mapOf("isOpen" to "0"))
        assertEquals(AbTestResult.TYPE_DEFAULT, before.type)
        assertEquals("groupA", before.groupId)

        val online = fetch("exp1", "groupA")
        assertEquals(AbTestResult.TYPE_ONLINE, online.type)
        assertEquals("groupB", online.groupId)
        assertEquals("1", online.params["isOpen"])

        val kept = CytaVelAbTest.getInstance().getAbTestResult(app, "exp1", "groupA")
        assertEquals(AbTestResult.TYPE_CACHE, kept.type)
        assertEquals("groupB", kept.groupId)

        // a failed fetch answers what was kept
        Backend.stop()
        System.setProperty("app.backend.url", "http://127.0.0.1:9")
        try {
            val offline = fetch("exp1", "groupA")
            assertEquals(AbTestResult.TYPE_CACHE, offline.type)
            assertEquals("groupB", offline.groupId)
        } finally {
            System.clearProperty("app.backend.url")
        }

        CytaVelAbTest.getInstance().onLogin()
        assertEquals("groupA", CytaVelAbTest.getInstance().getAbTestResult(app, "exp1", "groupA").groupId)
    }
}
