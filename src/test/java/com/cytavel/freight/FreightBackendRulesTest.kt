package com.cytavel.freight

import com.cytavel.freight.cti.CTIFreightHttpEventSender
import com.cytavel.freight.net.model.request.ExpressConfirmDeliveryRequest
import com.cytavel.freight.net.model.request.ExpressResendSmsRequest
import com.cytavel.freight.net.model.request.InProgressOrderListReq
import com.cytavel.freight.net.model.request.Position
import com.cytavel.freight.net.model.request.ReportPositionRequest
import com.cytavel.freight.net.repo.FreightNetRepo
import com.teldatro.cti.events.model.CTIPageActionEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.Backend
import standin.backend.parts.FreightActions
import standin.backend.parts.FreightActions.int
import standin.backend.parts.FreightActions.str

/**
 * The order rules the freight jobs rest on, through the app's own repository calls: in-progress list (location
 * reporting), position reports, delivery-code resend limits and confirm, and one batch of
 * orders published for an empty pool however many lists are asked at once.
 */
@RunWith(RobolectricTestRunner::class)
class FreightBackendRulesTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun acceptedOrderIsInProgressAndPositionsAreKept() = FreightTestSupport.onMain {
        val user = FreightTestSupport.signIn()
        val order = FreightTestSupport.openOrder()
        assertTrue(FreightActions.accept(order, user, Backend.store))
        // a second driver cannot take it any more
        assertFalse(FreightActions.accept(order, Backend.store.userByMobile("13900000002"), Backend.store))

        val inProgress = FreightNetRepo.fetchInProgressOrders(InProgressOrderListReq(1))
        assertTrue(inProgress.isSuccess)
        assertEquals(order.str("orderNo"), inProgress.data!!.single().passengerJourneyGuid)
        assertEquals(FreightActions.WAIT_DEPART, inProgress.data!!.single().orderStatus)

        val report = FreightNetRepo.reportPosition(
            ReportPositionRequest("1", points = listOf(Position("121.47", "31.23", paxJourneyGuid = order.str("orderNo"))))
        )
        assertTrue(report.isSuccess)
        val kept = Backend.store.table(FreightActions.POSITIONS)[user.guid]!!.getAsJsonArray("points")
        assertEquals("31.23", kept[0].asJsonObject.get("lat").asString)
    }

    @Test
    fun deliveryCodeIsResentAtMostThreeTimesAndOnlyTheLastOneFinishes() = FreightTestSupport.onMain {
        val user = FreightTestSupport.signIn()
        val order = FreightTestSupport.openOrder()
        FreightActions.accept(order, user, Backend.store)
        repeat(4) { FreightActions.advance(order) }
        assertEquals(FreightActions.ARRIVED, order.int("status"))
        val first = order.str("deliveryCode")

        val resend = FreightNetRepo.resendDeliveryCode(ExpressResendSmsRequest().apply { journeyGuid = order.str("orderNo") })
        assertEquals(1, resend.data!!.remainSendTimes)
        FreightNetRepo.resendDeliveryCode(ExpressResendSmsRequest().apply { journeyGuid = order.str("orderNo") })
        val refused = FreightNetRepo.resendDeliveryCode(ExpressResendSmsRequest().apply { journeyGuid = order.str("orderNo") })
        assertEquals(FreightActions.NO_MORE_SENDS, refused.code)

        val stale = FreightNetRepo.confirmDelivery(ExpressConfirmDeliveryRequest().apply {
            paxJourneyGuid = order.str("orderNo"); smsCode = if (first == order.str("deliveryCode")) "0000" else first
        })
        assertEquals(FreightActions.WRONG_DELIVERY_CODE, stale.code)
        val ok = FreightNetRepo.confirmDelivery(ExpressConfirmDeliveryRequest().apply {
            paxJourneyGuid = order.str("orderNo"); smsCode = order.str("deliveryCode")
        })
        assertTrue(ok.isSuccess)
        assertEquals(FreightActions.FINISHED, order.int("status"))
    }

    @Test
    fun listsAskedAtOnceOnAnEmptyPoolPublishOneBatch() {
        FreightTestSupport.signIn()
        FreightTestSupport.startCti()
        // the grab-order page's refresh, as the page sends it, four times at once
        fun refresh() = CTIPageActionEvent().apply {
            pageName = "GrabOrder"; pageId = "grab"; actionName = "refresh"; lat = 31.23; lon = 121.47; cityCode = "021"
        }
        FreightTestSupport.onMain {
            coroutineScope { (1..4).map { async(Dispatchers.IO) { CTIFreightHttpEventSender.send(refresh()) } }.awaitAll() }
        }
        assertEquals(4, Backend.received().count { it.action.startsWith("goods.cloud.invoke") })
        assertEquals(3, FreightActions.openOrders(Backend.store).size)
    }
}
