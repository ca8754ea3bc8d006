package com.cytavel.versionupdate

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.NetworkingProvider
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.config.AppUpdateConfig
import com.cytavel.versionupdate.listener.OnUpdateFailureListener
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter
import com.cytavel.versionupdate.view.activity.HelloVersionUpdateActivity
import com.google.gson.JsonObject
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.SharedActions

@RunWith(RobolectricTestRunner::class)
class HelloAppUpdateTest {

    private val app = RuntimeEnvironment.getApplication()
    private val errors = mutableListOf<UpdateError>()

    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
        Fetch.init(app, Config())
        HelloAppUpdate.init(app, AppUpdateConfig().apply {
            retrofit = Fetch.createRetrofit(object : NetworkingProvider() {
                override fun url(): String = HelloAppUpdate.getGatewayUrl("pro", "")
            })
        })
        HelloAppUpdate.setCustomUpdatePrompter(BaseUpdatePrompter())
            .setOnUpdateFailureListener(object : OnUpdateFailureListener {
                override fun onFailure(error: UpdateError) {
                    errors += error
                }
            })
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun newerVersionOpensTheUpdateScreenWithItsDialog() {
        Backend.store.table(SharedActions.VERSIONS)["latest"] = JsonObject().apply {
            addProperty("appVersion", "99.1.0")
            addProperty("url", "https://cdn.example/app-99.1.0.apk")
            addProperty("desc", "新的首页")
            addProperty("updateType", UpdateInfo.TYPE_FORCE)
        }
        HelloAppUpdate.update()
        val shadowApp = shadowOf(app)
        var started: android.content.Intent? = null
        waitFor {
            started = shadowApp.nextStartedActivity
            started != null
        }
        assertNotNull(started)
        assertEquals(HelloVersionUpdateActivity::class.java.name, started!!.component?.className)

        val activity = Robolectric.buildActivity(HelloVersionUpdateActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val dialogView = activity.supportFragmentManager.fragments.single().requireView()
        assertEquals("发现新版本 V99.1.0", (dialogView.findViewById<View>(R.id.versionText) as TextView).text.toString())
        assertEquals("新的首页", (dialogView.findViewById<View>(R.id.updateContent) as TextView).text.toString())
        // a forced update cannot be put off
        assertEquals(android.view.View.GONE, (dialogView.findViewById<View>(R.id.cancelButton) as TextView).visibility)
    }

    @Test
    fun newestAppIsToldItIsTheNewest() {
        Backend.store.table(SharedActions.VERSIONS)["latest"] = JsonObject().apply {
            addProperty("appVersion", "0.0.1")
            addProperty("url", "https://cdn.example/app-0.0.1.apk")
        }
        HelloAppUpdate.update()
        waitFor { errors.isNotEmpty() }
        assertEquals(UpdateError.NO_NEW_VERSION, errors.single().code)
        assertEquals("已经是最新版", errors.single().message)
    }
}
