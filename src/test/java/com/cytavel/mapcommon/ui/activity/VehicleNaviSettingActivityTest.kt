package com.cytavel.mapcommon.ui.activity

import android.app.Activity
import android.content.Intent
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import android.widget.CheckBox
import android.widget.RadioGroup
import com.cytavel.mapbundle.MapsTestSupport
import com.cytavel.mapcommon.util.VehicleNaviSettingsManager
import com.jingyao.freight.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The navi-settings store: what the driver picks on the settings page is kept per user and read back by the
 * navigation pages.
 */
@RunWith(RobolectricTestRunner::class)
class VehicleNaviSettingActivityTest {

    @Test
    fun pickedSettingsAreKeptForTheUser() {
        MapsTestSupport.signIn("13900000011")
        // the page opens from its route
        val app = RuntimeEnvironment.getApplication()
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "hellofreight"
                override val host = "freight.com"
            }
        })
        HelloRouter.build(app, "cytavel://cytavel.com/map/navi/setting").setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(VehicleNaviSettingActivity::class.java.name, opened.component!!.className)
        val activity = Robolectric.buildActivity(VehicleNaviSettingActivity::class.java, opened).setup().get()
        MapsTestSupport.idleUntil { true }
        activity.findViewById<CheckBox>(R.id.cb_avoid_congestion)!!.isChecked = true
        activity.findViewById<CheckBox>(R.id.cb_highway)!!.isChecked = true
        activity.findViewById<RadioGroup>(R.id.rg_broadcast)!!.check(R.id.rb_broadcast_mute)
        activity.findViewById<CheckBox>(R.id.cb_north_up)!!.isChecked = true
        activity.findViewById<android.view.View>(R.id.btn_navi_setting_confirm)!!.performClick()

        assertTrue(MapsTestSupport.idleUntil { activity.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = runBlocking {
            VehicleNaviSettingsManager.getInstance(RuntimeEnvironment.getApplication()).asyncLoadNaviSettings(true)
        }
        assertEquals(listOf(0, 3), saved.drivingStrategy)
        assertEquals(2, saved.broadcastMode)
        assertEquals(1, saved.trackingMode)

        // another user starts from the defaults
        MapsTestSupport.signIn("13900000012")
        val other = runBlocking {
            VehicleNaviSettingsManager.getInstance(RuntimeEnvironment.getApplication()).asyncLoadNaviSettings(true)
        }
        assertEquals(emptyList<Int>(), other.drivingStrategy)
    }
}
