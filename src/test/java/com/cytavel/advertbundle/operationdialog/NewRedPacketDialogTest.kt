package com.cytavel.advertbundle.operationdialog

import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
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

/** The red-packet operation dialog the carpool passenger home asks for shows its prizes. */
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
            ShadowDialog.getLatestDialog()?.let { it.isShowing && HomepageTestSupport.texts(it.window!!.decorView).containsAll(listOf("5元", "8元", "立即领取")) } == true
        })
    }
}
