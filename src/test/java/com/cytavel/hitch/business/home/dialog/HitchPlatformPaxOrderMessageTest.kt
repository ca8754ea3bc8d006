package com.cytavel.hitch.business.home.dialog

import android.content.Context
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.express.cancel.platform.ExpressPlatformOrderCancelDialog
import com.cytavel.hitch.business.home.PlatformOrderTipsManager
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.cytavel.routerprotocol.service.homepage.HomepageMessageRequest
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonObject
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.backend.Backend
import standin.backend.parts.HitchJourneyActions

/**
 * A carpool order a driver has just taken pops up once on the platform home through its message queue; the prompts
 * of a cancelled order end their message once, when closed.
 */
@RunWith(RobolectricTestRunner::class)
class HitchPlatformPaxOrderMessageTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun takenOrderPopsUpOnTheHomeOnce() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        Backend.store.table("hitchTrip.pax")["pax-1"] = JsonObject().apply {
            addProperty("orderGuid", "pax-1"); addProperty("status", HitchJourneyActions.STATUS_INVITED); addProperty("journeyType", 1)
            addProperty("userGuid", user.guid); addProperty("createTime", System.currentTimeMillis())
            add("startPosition", JsonObject().apply { addProperty("shortAddr", "静安寺"); addProperty("cityCode", "021") })
            add("endPosition", JsonObject().apply { addProperty("shortAddr", "虹桥站"); addProperty("cityCode", "021") })
        }
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        HelloRouter.getService(HomepageMessageQueue::class.java)!!.start(home)

        PlatformOrderTipsManager.loadTips()
        val dialogs = home.supportFragmentManager
        UserTestSupport.idleUntil { dialogs.fragments.any { it is HitchPlatformPaxOrderDialog2 && it.view != null } }
        val dialog = dialogs.fragments.filterIsInstance<HitchPlatformPaxOrderDialog2>().single()
        assertNotNull(dialog.view)
        assertEquals("静安寺", dialog.requireView().findViewById<TextView>(R.id.tvStartAddress).text.toString())

        // closed, the same order does not pop up again
        dialog.dismiss()
        UserTestSupport.idleUntil { dialogs.fragments.none { it is HitchPlatformPaxOrderDialog2 } }
        PlatformOrderTipsManager.loadTips()
        UserTestSupport.idleUntil { Backend.received("hitch.passenger.orderDetail").size >= 3 }
        assertEquals(0, dialogs.fragments.count { it is HitchPlatformPaxOrderDialog2 })
    }

    @Test
    fun anOrderShownBeforeDoesNotHoldUpTheNextOne() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        fun taken(guid: String, start: String, createTime: Long) {
            Backend.store.table("hitchTrip.pax")[guid] = JsonObject().apply {
                addProperty("orderGuid", guid); addProperty("status", HitchJourneyActions.STATUS_INVITED); addProperty("journeyType", 1)
                addProperty("userGuid", user.guid); addProperty("createTime", createTime)
                add("startPosition", JsonObject().apply { addProperty("shortAddr", start); addProperty("cityCode", "021") })
                add("endPosition", JsonObject().apply { addProperty("shortAddr", "虹桥站"); addProperty("cityCode", "021") })
            }
        }
        val now = System.currentTimeMillis()
        taken("pax-1", "静安寺", now)
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // pax-1 popped up on an earlier visit
        HitchSPConfig.getCreateSpHandle(home).putBoolean(HitchSPConfig.passengerReceivedOrderTipsKey() + "_pax-1", true)
        HelloRouter.getService(HomepageMessageQueue::class.java)!!.start(home)
        PlatformOrderTipsManager.loadTips()
        UserTestSupport.idleUntil { Backend.received("hitch.passenger.orderDetail").isNotEmpty() }

        // a driver takes a newer trip: it pops up
        taken("pax-2", "徐家汇", now + 1000)
        PlatformOrderTipsManager.loadTips()
        val dialogs = home.supportFragmentManager
        UserTestSupport.idleUntil { dialogs.fragments.any { it is HitchPlatformPaxOrderDialog2 && it.view != null } }
        val dialog = dialogs.fragments.filterIsInstance<HitchPlatformPaxOrderDialog2>().single()
        assertEquals("徐家汇", dialog.requireView().findViewById<TextView>(R.id.tvStartAddress).text.toString())
    }

    @Test
    fun anExpressCancelPromptBesideAnUnreadableCarpoolOneEndsItsMessageWhenClosed() {
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        HitchSp.getCacheSp().cancelDialogCache = "{"
        HitchSp.getExpressBizSp().cancelDialogData = """{"businessType":1,"orderGuid":"exp-1","title":"订单已取消"}"""
        var ended = 0
        try {
            showCancelMessage(home) { ended++ }
            val dialogs = home.supportFragmentManager
            UserTestSupport.idleUntil { dialogs.fragments.isNotEmpty() }
            assertEquals(0, ended)

            dialogs.fragments.filterIsInstance<ExpressPlatformOrderCancelDialog>().single().dismiss()
            UserTestSupport.idleUntil { dialogs.fragments.isEmpty() }
            assertEquals(1, ended)
        } finally {
            HitchSp.getCacheSp().cancelDialogCache = ""
            HitchSp.getExpressBizSp().cancelDialogData = ""
        }
    }

    @Test
    fun bothCancelPromptsShowAndEndTheirMessageOnceWhenBothAreClosed() {
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        HitchSp.getCacheSp().cancelDialogCache = """{"orderGuid":"pax-1","title":"行程已取消","tripName":"静安寺-虹桥站"}"""
        HitchSp.getExpressBizSp().cancelDialogData = """{"businessType":1,"orderGuid":"exp-1","title":"订单已取消"}"""
        var ended = 0
        try {
            showCancelMessage(home) { ended++ }
            val dialogs = home.supportFragmentManager
            UserTestSupport.idleUntil { dialogs.fragments.size == 2 }
            val carpool = dialogs.fragments.filterIsInstance<HitchPlatformCancelDialog>().single()
            assertEquals("行程已取消", carpool.requireDialog().findViewById<TextView>(R.id.tvSimpleDialogTitle).text.toString())

            carpool.dismiss()
            UserTestSupport.idleUntil { dialogs.fragments.size == 1 }
            assertEquals(0, ended)
            dialogs.fragments.filterIsInstance<ExpressPlatformOrderCancelDialog>().single().dismiss()
            UserTestSupport.idleUntil { dialogs.fragments.isEmpty() }
            assertEquals(1, ended)
        } finally {
            HitchSp.getCacheSp().cancelDialogCache = ""
            HitchSp.getExpressBizSp().cancelDialogData = ""
        }
    }

    /** Runs the platform home's cancel message as its queue does; [onFinished] hears the message end. */
    private fun showCancelMessage(home: FragmentActivity, onFinished: () -> Unit) {
        HitchPlatformCancelMessage().apply {
            attachContext(home)
            attachQueue(object : HomepageMessageQueue {
                override fun next() = onFinished()
                override fun addRequest(request: HomepageMessageRequest) {}
                override fun pause() {}
                override fun start(context: Context) {}
                override fun removeFromRequestId(requestId: String) {}
            })
        }.execute()
    }
}
