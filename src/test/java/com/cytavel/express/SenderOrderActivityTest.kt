package com.cytavel.express

import android.content.Intent
import android.widget.TextView
import com.cytavel.express.business.order.detail.SenderOrderActivity
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.GetPreOrderReq
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.Backend

/** EXPR-9: the sender's order page reads the order and shows where it stands. */
@RunWith(RobolectricTestRunner::class)
class SenderOrderActivityTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theOrderPageShowsAWaitingOrder() {
        ExpressTestSupport.signIn()
        val guid = ExpressTestSupport.onMain {
            DeliverRepo.fetchPreOrder(GetPreOrderReq(
                startLon = "121.47", startLat = "31.23", endLon = "121.49", endLat = "31.24",
                startPlanStartTime = "1893463200000", endPlanStartTime = "1893466800000",
                senderName = "张三", senderMobilePhone = "13900000002", receiverName = "李四", receiverMobilePhone = "13900000003"
            )).data.orderGuid!!
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), SenderOrderActivity::class.java)
            .putExtra(SenderOrderActivity.PARAM_ORDER_GUID, guid)
        val activity = Robolectric.buildActivity(SenderOrderActivity::class.java, intent).setup().get()

        assertTrue(ExpressTestSupport.idleUntil {
            activity.findViewById<TextView>(R.id.tvStatusTitle)?.text?.toString() == "待车主接单"
        })
    }
}
