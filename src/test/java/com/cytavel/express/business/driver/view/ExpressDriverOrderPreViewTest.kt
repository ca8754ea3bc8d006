package com.cytavel.express.business.driver.view

import android.content.Context
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.ExpressTestSupport
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.GetPreOrderReq
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchExpressInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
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

/** A driver previews a parcel order picked from the list and takes it with the preview's button. */
@RunWith(RobolectricTestRunner::class)
class ExpressDriverOrderPreViewTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theDriverTakesTheOrderFromThePreview() {
        ExpressTestSupport.signIn()
        UserTestSupport.locateDevice()
        val start = HitchRouteAddr(lon = "121.47", lat = "31.23", shortAddr = "人民广场", cityCode = "021", cityName = "上海")
        val end = HitchRouteAddr(lon = "121.49", lat = "31.24", shortAddr = "外滩", cityCode = "021", cityName = "上海")
        val guid = ExpressTestSupport.onMain {
            DeliverRepo.fetchPreOrder(GetPreOrderReq(
                startLon = start.lon, startLat = start.lat, startCityCode = "021", startShortAddr = start.shortAddr,
                endLon = end.lon, endLat = end.lat, endCityCode = "021", endShortAddr = end.shortAddr,
                startPlanStartTime = "1893463200000", endPlanStartTime = "1893466800000",
                senderName = "张三", senderMobilePhone = "13900000002", receiverName = "李四", receiverMobilePhone = "13900000003"
            )).data.orderGuid!!
        }
        signInAsDriver()
        // the order as the driver's list hands it to the order page
        val info = MatchDriverInfo(driverGuid = "dj1", matchOrder = DriverMatchOrderInfo(
            journeyId = guid, passengerName = "张三", startAddr = start, endAddr = end, journeyType = 2,
            startPlanStartTime = "1893463200000", endPlanStartTime = "1893466800000",
            goodsInfo = DriverMatchExpressInfo(goodsTypeName = "文件", goodsWeight = 1)
        )).apply { authStatus = 1 }
        HitchOrderDetailDriverActivity.start(app, info, info.type)
        val host = Robolectric.buildActivity(HitchOrderDetailDriverActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        val preview = { host.findViewById<ExpressDriverOrderPreView>(R.id.preOrderDetail) }
        assertTrue(ExpressTestSupport.idleUntil { preview()?.visibility == View.VISIBLE })
        assertTrue(preview().findViewById<TextView>(R.id.tvStartAddress).text.contains("人民广场"))

        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        preview().findViewById<TextView>(R.id.tvButton).performClick()
        assertTrue(ExpressTestSupport.idleUntil { ExpressActions.order(guid)!!.get("status").asInt == ExpressActions.WAIT_PAY })
        // the page turns into the taken order's, which waits for the sender's payment
        assertTrue(ExpressTestSupport.idleUntil { host.findViewById<TextView>(R.id.orderTips)?.text?.toString() == "请提醒发件人尽快支付" })
        assertEquals(2, host.pageType)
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
