package com.cytavel.hitch.business.main.driver

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.view.AuditFailedReasonLv
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.backend.Backend
import standin.backend.parts.HitchDriverHomeActions

/**
 * The certification-failed page: it asks the driver's audit state and lists what failed and why; "resubmit"
 * asks what the driver may do next.
 */
@RunWith(RobolectricTestRunner::class)
class HitchDriverAuthFailActivityTest {

    @Before
    fun setUp() {
        Backend.start()
        Backend.reset()
        val token = Backend.store.userByMobile("13800000061").token
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getAppKey(): String = ""
                override fun getToken(): String? = token
                override fun getUserId(): String? = null
            }
        })
        // the driver's registration failed on the driving licence
        HitchDriverHomeActions.setAudit(Backend.store.userByMobile("13800000061"), 2, false, "驾驶证" to "照片不清晰")
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun failedPartsAreListedWithTheirReasons() {
        val activity = Robolectric.buildActivity(HitchDriverAuthFailActivity::class.java).setup().get()
        val list = activity.findViewById<AuditFailedReasonLv>(R.id.auditReasonLvOld)
        val end = System.currentTimeMillis() + 10_000
        while (list.childCount == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.authFailOld).visibility)
        assertEquals("驾驶证", (list.getChildAt(0) as TextView).text.toString())
        assertEquals("照片不清晰", (list.getChildAt(1) as TextView).text.toString())
        assertEquals(1, Backend.received("hitch.driver.auditStatus").size)
    }

    @Test
    fun resubmittingNamesWhatFailedAndOpensTheRegistrationAgain() {
        val user = Backend.store.userByMobile("13800000061")
        DBAccessor.getInstance().getUserAccessor()
            .saveLoginInfo("""{"guid":"${user.guid}","token":"${user.token}","mobile":"${user.mobile}"}""")
        val activity = Robolectric.buildActivity(HitchDriverAuthFailActivity::class.java).setup().get()
        val list = activity.findViewById<AuditFailedReasonLv>(R.id.auditReasonLvOld)
        idleUntil { list.childCount > 0 }
        activity.findViewById<View>(R.id.gotoEditTvOld).performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("请修改：驾驶证", ShadowToast.getTextOfLatestToast())
        val url = shadowOf(activity).nextStartedActivity.getStringExtra("url").orEmpty()
        assertTrue(url, url.contains("permit=6"))
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }
}
