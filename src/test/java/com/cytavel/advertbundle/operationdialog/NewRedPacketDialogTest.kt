package com.cytavel.advertbundle.operationdialog

import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jingyao.freight.R
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.Backend
import standin.backend.parts.MiddleActions

/** The red-packet operation dialog the carpool passenger home asks for shows its title and prizes, and is taken or closed. */
@RunWith(RobolectricTestRunner::class)
class NewRedPacketDialogTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun thePassengerHomesRedPacketShowsItsPrizes() {
        HomepageTestSupport.backend(signedIn = true)
        UserTestSupport.registerRouter()
        UserTestSupport.locateDevice()
        // the operation the advert service has for the page: a red packet of two coupons
        Backend.store.table(MiddleActions.TABLE_OPERATION_DIALOGS)["rp"] = JsonObject().apply {
            addProperty("type", "fallRedPacket")
            add("content", JsonObject().apply {
                addProperty("title", "新人出行红包")
                add("awardList", JsonArray().apply {
                    listOf("5", "8").forEach { amount ->
                        add(JsonObject().apply { addProperty("awardName", "顺风车券"); addProperty("awardAmount", amount); addProperty("awardUnit", "元") })
                    }
                })
            })
        }

        HelloRouter.build(app, "/hitchhome?tab=1").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        Robolectric.buildActivity(HitchMainActivityNew::class.java, shadowOf(app).nextStartedActivity).setup()
        assertTrue(UserTestSupport.idleUntil {
            ShadowDialog.getLatestDialog()?.let { it.isShowing && HomepageTestSupport.texts(it.window!!.decorView).containsAll(listOf("5元", "8元")) } == true
        })
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.dialogTitleView).let { it.isShown && it.text == "新人出行红包" })
        // taken: its button turns to using the prizes; the other button closes it
        val receive = dialog.findViewById<TextView>(R.id.receiveBtn)
        assertTrue(receive.isShown && receive.text == "立即领取")
        receive.performClick()
        assertEquals("去使用", receive.text.toString())
        Thread.sleep(OnLazyClickListener.INTERVAL)  // the buttons ignore a second tap within the interval
        dialog.findViewById<View>(R.id.refuseBtn).performClick()
        assertTrue(UserTestSupport.idleUntil { !dialog.isShowing })
    }
}
