package com.cytavel.hitch.business.home

import android.view.View
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.UserTestSupport
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend

/** The carpool module's entry: "/hitchhome" opens the carpool home on the tab the link names. */
@RunWith(RobolectricTestRunner::class)
class HitchMainUriHandlerTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theLinkOpensTheDriverTab() {
        HomepageTestSupport.backend(signedIn = false)
        UserTestSupport.registerRouter()
        HelloRouter.build(app, "/hitchhome?tab=2").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HitchMainActivityNew::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(HitchMainActivityNew::class.java, intent).setup().get()
        HomepageTestSupport.idleUntil { activity.findViewById<View>(R.id.authGuideView) != null }
        assertNotNull(activity.findViewById<View>(R.id.authGuideView))
    }
}
