package com.cytavel.express

import com.cytavel.express.business.match.ExpressSenderMatchActivity
import com.cytavel.express.business.order.detail.SenderOrderActivity
import com.cytavel.user.service.UserServiceManager
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import standin.backend.Backend
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A tap on a parcel order (type 21) in "my orders" opens the waiting page or the order page. */
@RunWith(RobolectricTestRunner::class)
class ExpressOrderListActionTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun tap(status: Int) {
        ExpressTestSupport.signIn()
        // registered by the delivery module at start
        val action = UserServiceManager.getInstance().getOrderListService().getOrderActions().getValue(ExpressModule.ORDER_TYPE)
        action.doAction(app, OrderClickEvent.ITEM_CLICK, mapOf(
            "userType" to 1, "status" to status, "passengerJourneyGuid" to "ep1001", "driverJourneyId" to ""))
    }

    @Test
    fun aWaitingOrderOpensTheWaitingPage() {
        tap(10)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ExpressSenderMatchActivity::class.java.name, intent.component?.className)
        assertEquals("ep1001", intent.getStringExtra("param_order_guid"))
    }

    @Test
    fun anyOtherStatusOpensTheOrderPageFromTheOrderList() {
        tap(60)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SenderOrderActivity::class.java.name, intent.component?.className)
        assertEquals("3", intent.getStringExtra("source"))
    }
}
