package com.cytavel.moped.platform.flutter.router

import android.content.Intent
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity
import com.cytavel.moped.platform.flutter.activity.OhoRidingBoostActivity
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The moped module's Flutter routes open the Flutter host with the page's path and parameters. */
@RunWith(RobolectricTestRunner::class)
class MopedFlutterRouterTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun Intent.params(): Map<String, Any> =
        (getSerializableExtra(BoostFlutterActivity.EXTRA_PARAMS) as BoostFlutterActivity.SerializableMap).map

    @Test
    fun routeOpensTheFlutterPageOfThePath() {
        MopedFlutterRouter.routeFlutter(app, "moped/subscribe", mutableMapOf("tarCity" to 101))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(FlutterHostActivity::class.java.name, intent.component?.className)
        assertEquals("moped/subscribe", intent.getStringExtra(BoostFlutterActivity.EXTRA_URL))
        assertEquals(101, intent.params()["tarCity"])
    }

    @Test
    fun ridingActivityGetsTheTargetPathAndTheCallersFlags() {
        MopedFlutterRouter.openRidingActivity(app, "moped/riding", mutableMapOf("flag" to Intent.FLAG_ACTIVITY_CLEAR_TOP))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(OhoRidingBoostActivity::class.java.name, intent.component?.className)
        assertEquals("moped/riding", intent.params()["_internal_ride_mobile_target_path"])
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
