package com.cytavel.express

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.cytavel.express.business.driver.model.ExpressArrivalDestinationRequest
import com.cytavel.express.business.driver.model.ExpressArriveStartPlaceRequest
import com.cytavel.express.business.driver.model.ExpressConfirmGetOnCarRequest
import com.cytavel.express.business.driver.model.ExpressReceiveOrderRequest
import com.cytavel.express.business.driver.order.ExpressVerificationCodeActivity
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.GetPreOrderReq
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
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

/** At the receiver the driver sees how many more hand-over codes may be sent; only the right code finishes the order. */
@RunWith(RobolectricTestRunner::class)
class ExpressVerificationCodeActivityTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    /** A parcel order taken by the signed-in driver and brought to the receiver (who was sent one code). */
    private fun orderAtReceiver(): String = ExpressTestSupport.onMain {
        val guid = DeliverRepo.fetchPreOrder(GetPreOrderReq(
            startLon = "121.47", startLat = "31.23", startCityCode = "021", startShortAddr = "人民广场",
            endLon = "121.49", endLat = "31.24", endCityCode = "021", endShortAddr = "外滩",
            startPlanStartTime = "2030-01-01 10:00", endPlanStartTime = "2030-01-01 11:00",
            senderName = "张三", senderMobilePhone = "13900000002", receiverName = "李四", receiverMobilePhone = "13900000003",
            goodsWeight = "2"
        )).data.orderGuid!!
        DeliverRepo.receiveOrder(ExpressReceiveOrderRequest().apply { passengerJourneyGuid = guid })
        ExpressTestSupport.paid(guid)
        DeliverRepo.arriveStartPlace(ExpressArriveStartPlaceRequest().apply { passengerJourneyGuid = guid })
        DeliverRepo.confirmGetOnCar(ExpressConfirmGetOnCarRequest().apply { passengerJourneyGuid = guid })
        DeliverRepo.arriveDestination(ExpressArrivalDestinationRequest().apply { passengerJourneyGuid = guid })
        guid
    }

    @Test
    fun theCodesLeftShowAndOnlyTheRightCodeFinishesTheOrder() {
        ExpressTestSupport.signIn()
        val guid = orderAtReceiver()
        val intent = Intent(RuntimeEnvironment.getApplication(), ExpressVerificationCodeActivity::class.java)
            .putExtra(ExpressVerificationCodeActivity.currentPassengerOrderInfo, DriverPaxJourney().apply { passengerJourneyGuid = guid })
        val activity = Robolectric.buildActivity(ExpressVerificationCodeActivity::class.java, intent).setup().get()
        val left = activity.findViewById<TextView>(R.id.smsTimes)
        assertTrue(ExpressTestSupport.idleUntil { left.text.toString() == activity.getString(R.string.express_sms_code_count, 2) })

        activity.onInputFinished("0000")
        activity.findViewById<TextView>(R.id.tvButton).performClick()
        ExpressTestSupport.idleUntil(2_000) { false }
        assertEquals(ExpressActions.AT_RECEIVER, ExpressActions.order(guid)!!.get("status").asInt)

        activity.onInputFinished(ExpressActions.order(guid)!!.get("deliveryCode").asString)
        activity.findViewById<TextView>(R.id.tvButton).performClick()
        assertTrue(ExpressTestSupport.idleUntil { shadowOf(activity).resultCode == Activity.RESULT_OK })
        assertEquals(ExpressActions.FINISHED, ExpressActions.order(guid)!!.get("status").asInt)
    }
}
