package com.cytavel.hitch.business.express.cancel

import android.content.Intent
import android.widget.TextView
import com.cytavel.express.ExpressTestSupport
import com.cytavel.express.business.order.detail.SenderOrderActivity
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.GetPreOrderReq
import com.cytavel.hitch.business.express.cancel.dialog.ExpressOrderCancelDialog
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.ExpressActions

/** The express cancel prompt: a parcel order the platform cancelled is told to the sender on the order page. */
@RunWith(RobolectricTestRunner::class)
class ExpressOrderCancelDialogManagerTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun thePlatformsCancelIsToldOnTheOrderPage() {
        ExpressTestSupport.signIn()
        val guid = ExpressTestSupport.onMain {
            DeliverRepo.fetchPreOrder(GetPreOrderReq(
                startLon = "121.47", startLat = "31.23", endLon = "121.49", endLat = "31.24",
                startPlanStartTime = "1893463200000", endPlanStartTime = "1893466800000",
                senderName = "张三", senderMobilePhone = "13900000002", receiverName = "李四", receiverMobilePhone = "13900000003"
            )).data.orderGuid!!
        }
        // the platform cancels the order on the server (no driver took it)
        ExpressActions.order(guid)!!.apply { addProperty("status", -1); addProperty("cancelType", 2) }
        val detail = ExpressTestSupport.onMain { HitchPassengerRepo.getPassengerOrderDetail(guid) }.data!!
        ExpressOrderCancelDialogManager.savePassengerCancelData(app, detail)

        val intent = Intent(app, SenderOrderActivity::class.java).putExtra(SenderOrderActivity.PARAM_ORDER_GUID, guid)
        val activity = Robolectric.buildActivity(SenderOrderActivity::class.java, intent).setup().get()
        fun dialog() = activity.supportFragmentManager.fragments.filterIsInstance<ExpressOrderCancelDialog>().firstOrNull()
        assertTrue(ExpressTestSupport.idleUntil { dialog()?.view != null })
        val view = dialog()!!.requireView()
        assertEquals(app.getString(R.string.hitch_express_platform_cancel_title), view.findViewById<TextView>(R.id.tvSimpleDialogTitle).text.toString())
        assertEquals(app.getString(R.string.hitch_express_republish), view.findViewById<TextView>(R.id.tvSimpleDialogPositive).text.toString())
    }

    @Test
    fun republishingOpensTheJourneyThePlatformPublishedAgain() {
        ExpressTestSupport.signIn()
        fun publish() = ExpressTestSupport.onMain {
            DeliverRepo.fetchPreOrder(GetPreOrderReq(
                startLon = "121.47", startLat = "31.23", endLon = "121.49", endLat = "31.24",
                startPlanStartTime = "1893463200000", endPlanStartTime = "1893466800000",
                senderName = "张三", senderMobilePhone = "13900000002", receiverName = "李四", receiverMobilePhone = "13900000003"
            )).data.orderGuid!!
        }
        val guid = publish()
        // the platform cancels the order and publishes the parcel again as a new journey
        val again = publish()
        ExpressActions.order(guid)!!.apply { addProperty("status", -1); addProperty("cancelType", 2); addProperty("autoPreOrderGuid", again) }
        val detail = ExpressTestSupport.onMain { HitchPassengerRepo.getPassengerOrderDetail(guid) }.data!!
        ExpressOrderCancelDialogManager.savePassengerCancelData(app, detail)

        val intent = Intent(app, SenderOrderActivity::class.java).putExtra(SenderOrderActivity.PARAM_ORDER_GUID, guid)
        val controller = Robolectric.buildActivity(SenderOrderActivity::class.java, intent).setup()
        val activity = controller.get()
        fun dialog() = activity.supportFragmentManager.fragments.filterIsInstance<ExpressOrderCancelDialog>().firstOrNull()
        assertTrue(ExpressTestSupport.idleUntil { dialog()?.view != null })
        dialog()!!.requireView().findViewById<TextView>(R.id.tvSimpleDialogPositive).performClick()
        // Android destroys a page as soon as it has finished
        if (activity.isFinishing) controller.pause().stop().destroy()
        assertTrue(ExpressTestSupport.idleUntil(3_000) {
            generateSequence { shadowOf(app).nextStartedActivity }.any { it.getStringExtra("param_order_guid") == again }
        })
        assertTrue(activity.isFinishing)
    }
}
