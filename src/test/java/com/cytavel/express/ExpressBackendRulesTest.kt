package com.cytavel.express

import com.cytavel.express.business.driver.model.ExpressArrivalDestinationRequest
import com.cytavel.express.business.driver.model.ExpressArriveStartPlaceRequest
import com.cytavel.express.business.driver.model.ExpressConfirmGetOnCarRequest
import com.cytavel.express.business.driver.model.ExpressReceiveOrderRequest
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.GetPreOrderReq
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.Backend
import standin.backend.parts.ExpressActions

/** The order rules the sender and driver pages rest on, through the app's own repos. */
@RunWith(RobolectricTestRunner::class)
class ExpressBackendRulesTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    private suspend fun publish(): String = run {
        DeliverRepo.fetchPreOrder(GetPreOrderReq(
            startLon = "121.47", startLat = "31.23", startCityCode = "021", startShortAddr = "人民广场",
            endLon = "121.49", endLat = "31.24", endCityCode = "021", endShortAddr = "外滩",
            startPlanStartTime = "1893463200000", endPlanStartTime = "1893466800000",
            senderName = "张三", senderMobilePhone = "13900000002", receiverName = "李四", receiverMobilePhone = "13900000003",
            goodsWeight = "2"
        )).data.orderGuid!!
    }

    @Test
    fun aTakenOrderCannotBeTakenAgainAndReachingTheReceiverSendsTheCode() = ExpressTestSupport.onMain {
        ExpressTestSupport.signIn()
        val guid = publish()
        val take = ExpressReceiveOrderRequest().apply { passengerJourneyGuid = guid }
        assertTrue(DeliverRepo.receiveOrder(take).isSuccess)
        assertFalse(DeliverRepo.receiveOrder(take).isSuccess)
        ExpressTestSupport.paid(guid)

        assertTrue(DeliverRepo.arriveStartPlace(ExpressArriveStartPlaceRequest().apply { passengerJourneyGuid = guid }).isSuccess)
        assertTrue(DeliverRepo.confirmGetOnCar(ExpressConfirmGetOnCarRequest().apply { passengerJourneyGuid = guid }).isSuccess)

        assertTrue(DeliverRepo.arriveDestination(ExpressArrivalDestinationRequest().apply { passengerJourneyGuid = guid }).isSuccess)
        val order = ExpressActions.order(guid)!!
        assertEquals(ExpressActions.AT_RECEIVER, order.get("status").asInt)
        assertEquals(4, order.get("deliveryCode").asString.length)
    }

    @Test
    fun aWaitingOrderIsCancelledByItsSender() = ExpressTestSupport.onMain {
        ExpressTestSupport.signIn()
        val guid = publish()
        assertTrue(HitchPassengerRepo.cancelPassengerOrder(guid, ExpressActions.WAITING).isSuccess)
        assertEquals(ExpressActions.CANCELLED, HitchPassengerRepo.getPassengerOrderDetail(guid).data.status)
    }
}
