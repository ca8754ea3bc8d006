package com.cytavel.express

import com.cytavel.userbundle.UserTestSupport
import com.cytavel.express.business.publish.SenderPublishActivity
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.services.ExpressAddress
import com.cytavel.routerprotocol.service.express.services.IExpressService
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import standin.backend.Backend
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Another module asks the delivery service (from the router) to publish; the publish page gets both places. */
@RunWith(RobolectricTestRunner::class)
class ExpressServiceTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun publishExpressOrderOpensThePublishPageWithThePlacesAndContacts() {
        ExpressTestSupport.signIn()
        UserTestSupport.registerRouter()
        val service = HelloRouter.getService(IExpressService::class.java)!!
        val send = ExpressAddress("张三", "13900000002", "121.47", "31.23", "黄浦区人民大道", "人民广场", "021", "上海市", "310101")
        val receive = ExpressAddress("李四", "13900000003", "121.49", "31.24", "中山东一路", "外滩", "021", "上海市", "310101")

        service.publishExpressOrder(send, receive, null, 4)
        ExpressTestSupport.idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }

        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SenderPublishActivity::class.java.name, intent.component?.className)
        val detail = intent.getSerializableExtra(SenderPublishActivity.PARAM_ORDER_DETAIL) as PassengerOrderDetail
        assertEquals("31.23", detail.startPosition?.lat)
        assertEquals("121.47", detail.startPosition?.lon)
        assertEquals("人民广场", detail.startPosition?.shortAddr)
        assertEquals("外滩", detail.endPosition?.shortAddr)
        assertEquals("李四", detail.goodsInfo?.receiverName)
        assertEquals(4, intent.getIntExtra(SenderPublishActivity.PARAM_SOURCE, 0))
    }
}
