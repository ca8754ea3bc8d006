package com.cytavel.express

import android.content.Intent
import android.widget.TextView
import com.cytavel.express.business.match.ExpressSenderMatchActivity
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

/** The waiting page reads the published order and shows its route while drivers are sought. */
@RunWith(RobolectricTestRunner::class)
class ExpressSenderMatchActivityTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theWaitingPageShowsTheOrdersRoute() {
        ExpressTestSupport.signIn()
        val guid = ExpressTestSupport.onMain {
            DeliverRepo.fetchPreOrder(GetPreOrderReq(
                startLon = "121.47", startLat = "31.23", startCityCode = "021", startShortAddr = "人民广场",
                endLon = "121.49", endLat = "31.24", endCityCode = "021", endShortAddr = "外滩",
                startPlanStartTime = "1893463200000", endPlanStartTime = "1893466800000",
                senderName = "张三", senderMobilePhone = "13900000002", receiverName = "李四", receiverMobilePhone = "13900000003"
            )).data.orderGuid!!
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), ExpressSenderMatchActivity::class.java)
            .putExtra("param_order_guid", guid)
        val activity = Robolectric.buildActivity(ExpressSenderMatchActivity::class.java, intent).setup().get()

        assertTrue(ExpressTestSupport.idleUntil {
            activity.findViewById<TextView>(R.id.tvStartAddress)?.text?.contains("人民广场") == true &&
                activity.findViewById<TextView>(R.id.tvEndAddress)?.text?.contains("外滩") == true
        })
    }
}
