package com.cytavel.express.business.driver.order

import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.ExpressModule
import com.cytavel.express.ExpressTestSupport
import com.cytavel.express.business.driver.model.ExpressReceiveOrderRequest
import com.cytavel.express.business.driver.model.ExpressTimeBountyEvent
import com.cytavel.express.business.driver.view.ExpressTimeBountyDialog
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.GetPreOrderReq
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.utils.amountText
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.user.service.UserServiceManager
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent
import com.cytavel.userbundle.UserTestSupport
import com.jingyao.freight.R
import org.greenrobot.eventbus.EventBus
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

/**
 * The driver opens a parcel order taken from "my orders", sees where and when to pick it up and what it earns, reports
 * arriving, and is asked to check the goods.
 */
@RunWith(RobolectricTestRunner::class)
class ExpressOrderDetailFragmentTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theDriverReachesThePickupPlace() {
        val (guid, host) = openTakenOrder()

        val button = { host.findViewById<TextView>(R.id.tvButton) }
        assertTrue(host.supportFragmentManager.findFragmentById(R.id.flDriverOrderDetail) is ExpressOrderDetailFragment)
        assertTrue(host.findViewById<TextView>(R.id.senderAddress).text.contains("人民广场"))
        val earned = ExpressActions.order(guid)!!.getAsJsonObject("priceInfo").get("driverProFarePrice").asInt
        assertEquals(earned.amountText(), host.findViewById<TextView>(R.id.tvAmount).text.toString())
        // the pick-up time the sender chose, and by when to pick the parcel up
        assertEquals("1月1日 10:00", host.findViewById<TextView>(R.id.planStartTime).text.toString())
        assertEquals("请在1月1日 10:00前取件", host.findViewById<TextView>(R.id.orderTips).text.toString())

        shadowOf((app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        button().performClick()
        assertTrue(ExpressTestSupport.idleUntil { ExpressActions.order(guid)!!.get("status").asInt == ExpressActions.DRIVER_ARRIVED })
        assertTrue(ExpressTestSupport.idleUntil { button()?.text?.toString() != "到达取件点" })
        // at the pick-up place the driver is asked to check the goods
        assertTrue(host.findViewById<TextView>(R.id.orderTips).text.toString().startsWith("请确认「文件证件 2"))
    }

    /** A delivery's on-time bounty, told to the open order page, shows its dialog. */
    @Test
    fun theOnTimeBountyOfADeliveryIsShown() {
        val host = openTakenOrder().second

        EventBus.getDefault().post(ExpressTimeBountyEvent().apply { deliverOnTimeBounty = 300; deliverOnTimeBountyStatus = 1 })
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = host.supportFragmentManager.fragments.filterIsInstance<ExpressTimeBountyDialog>().singleOrNull()
        assertTrue(dialog != null)
        assertEquals("准时送达，奖励3元", dialog!!.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    /** A sender's order that the driver took and the sender paid, opened by the driver from "my orders" at its pick-up step. */
    private fun openTakenOrder(): Pair<String, HitchOrderDetailDriverActivity> {
        ExpressTestSupport.signIn()
        UserTestSupport.locateDevice()
        val guid = ExpressTestSupport.onMain {
            DeliverRepo.fetchPreOrder(GetPreOrderReq(
                startLon = "121.47", startLat = "31.23", startCityCode = "021", startShortAddr = "人民广场",
                endLon = "121.49", endLat = "31.24", endCityCode = "021", endShortAddr = "外滩",
                startPlanStartTime = "2030-01-01 10:00", endPlanStartTime = "2030-01-01 11:00",
                senderName = "张三", senderMobilePhone = "13900000002", receiverName = "李四", receiverMobilePhone = "13900000003",
                goodsWeight = "2"
            )).data.orderGuid!!
        }
        signInAsDriver()
        ExpressTestSupport.onMain {
            DeliverRepo.receiveOrder(ExpressReceiveOrderRequest().apply { passengerJourneyGuid = guid; driverJourneyGuid = "dj1" })
        }
        ExpressTestSupport.paid(guid)
        // the driver taps the order in "my orders"
        UserServiceManager.getInstance().getOrderListService().getOrderActions().getValue(ExpressModule.ORDER_TYPE)
            .doAction(app, OrderClickEvent.ITEM_CLICK, mapOf(
                "userType" to 2, "status" to 30, "passengerJourneyGuid" to guid, "driverJourneyId" to "dj1"))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HitchOrderDetailDriverActivity::class.java.name, intent.component?.className)
        val host = Robolectric.buildActivity(HitchOrderDetailDriverActivity::class.java, intent).setup().get()
        assertTrue(ExpressTestSupport.idleUntil { host.findViewById<TextView>(R.id.tvButton)?.text?.toString() == "到达取件点" })
        return guid to host
    }

    private fun signInAsDriver() {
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
    }
}
