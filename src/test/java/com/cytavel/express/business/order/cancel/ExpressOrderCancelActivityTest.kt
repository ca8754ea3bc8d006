package com.cytavel.express.business.order.cancel

import android.widget.TextView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.ExpressTestSupport
import com.cytavel.express.business.driver.model.ExpressReceiveOrderRequest
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.GetPreOrderReq
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.userbundle.UserTestSupport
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

/** The cancel page tells its tips, and a confirmed cancel ends the sender's order or frees the driver's. */
@RunWith(RobolectricTestRunner::class)
class ExpressOrderCancelActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun publish(): String {
        ExpressTestSupport.signIn()
        UserTestSupport.registerRouter()
        return ExpressTestSupport.onMain {
            DeliverRepo.fetchPreOrder(GetPreOrderReq(
                startLon = "121.47", startLat = "31.23", endLon = "121.49", endLat = "31.24",
                startPlanStartTime = "1893463200000", endPlanStartTime = "1893466800000",
                senderName = "张三", senderMobilePhone = "13900000002", receiverName = "李四", receiverMobilePhone = "13900000003"
            )).data.orderGuid!!
        }
    }

    /** Opens the cancel page the way the order pages do and confirms the cancel. */
    private fun cancel(info: CancelOrderInfo): ExpressOrderCancelActivity {
        ExpressOrderCancelActivity.start(info)
        ExpressTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(ExpressOrderCancelActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(ExpressTestSupport.idleUntil { activity.findViewById<TextView>(R.id.msgTv).text.isNotEmpty() })
        activity.findViewById<TextView>(R.id.confirmCancelTv).performClick()
        assertTrue(ExpressTestSupport.idleUntil { activity.isFinishing })
        assertEquals(ExpressCancelReasonActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        return activity
    }

    @Test
    fun theSenderCancelsAWaitingOrder() {
        val guid = publish()
        val page = cancel(CancelOrderInfo().apply { type = 1; passengerJourneyGuid = guid; status = 10; maximumCancellations = 3 })
        assertEquals(app.getString(R.string.hitch_please_contact_driver_befor_cancel), page.findViewById<TextView>(R.id.mainTitleTv).text.toString())
        assertEquals(ExpressActions.CANCELLED, ExpressActions.order(guid)!!.get("status").asInt)
    }

    @Test
    fun theDriverGivesATakenOrderBack() {
        val guid = publish()
        val driver = Backend.store.userByMobile("13900000009")
        DBAccessor.getInstance().getUserAccessor()
            .saveLoginInfo("""{"guid":"${driver.guid}","token":"${driver.token}","mobile":"${driver.mobile}"}""")
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getAppKey(): String = ""
                override fun getToken(): String? = driver.token
                override fun getUserId(): String? = driver.guid
            }
        })
        val journey = ExpressTestSupport.onMain {
            DeliverRepo.receiveOrder(ExpressReceiveOrderRequest().apply { passengerJourneyGuid = guid; driverJourneyGuid = "dj1" })
        }
        assertTrue(journey.isSuccess)
        cancel(CancelOrderInfo().apply { type = 2; passengerJourneyGuid = guid; driverJourneyGuid = "dj1"; status = 30 })
        assertEquals(ExpressActions.WAITING, ExpressActions.order(guid)!!.get("status").asInt)
    }
}
