package com.cytavel.hitch.business.share

import android.os.Looper
import com.cytavel.hitch.business.share.model.entity.AutoShareInfoEntity
import com.cytavel.hitch.business.share.presenter.AutoShareSettingPresenter
import com.cytavel.hitch.business.share.presenter.AutoShareSettingPresenterImpl
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend

/** The trip auto-share settings through their presenter and the gateway. */
@RunWith(RobolectricTestRunner::class)
class AutoShareSettingTest {

    private var token: String? = null

    private class SettingsView : AutoShareSettingPresenter.View {
        var settings: AutoShareInfoEntity? = null
        var cross: Pair<String, String>? = null
        override fun hideLoading() {}
        override fun showSettings(entity: AutoShareInfoEntity) { settings = entity }
        override fun showCrossTime(startTime: String, endTime: String) { cross = startTime to endTime }
        override fun showInnerTime(startTime: String, endTime: String) {}
        override fun reset() {}
        override fun showError(error: String?) {}
    }

    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
        token = Backend.store.userByMobile("13800000031").token
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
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

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun savedCrossCityWindowComesBackWithTheSettings() {
        val view = SettingsView()
        val presenter = AutoShareSettingPresenterImpl(RuntimeEnvironment.getApplication(), view)
        presenter.setRole(2)
        presenter.setCrossAutoShare(1, "07:00", "20:00")
        idleUntil { view.cross != null }
        assertEquals("07:00" to "20:00", view.cross)

        presenter.loadAutoShareInfo()
        idleUntil { view.settings != null }
        val settings = view.settings!!
        assertEquals(1, settings.crossStatus)
        assertEquals("20:00", settings.crossEndTime)
        // the in-city window was not sent, so it keeps the server's default
        assertEquals(0, settings.innerStatus)
        assertEquals("21:00", settings.innerStartTime)
    }

    @Test
    fun failedSaveLeavesTheViewUnchanged() {
        token = null
        val view = SettingsView()
        val presenter = AutoShareSettingPresenterImpl(RuntimeEnvironment.getApplication(), view)
        presenter.setCrossAutoShare(1, "07:00", "20:00")
        idleUntil { Backend.received("hitch.auxiliary.updateAutoShare").isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(view.cross)
    }
}
