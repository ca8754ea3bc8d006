package com.cytavel.transitcode

import com.cheyaoshi.cknetworking.socketmanager.CKNetworking
import com.cytavel.corebundle.net.CKNetworkingHelper
import com.cytavel.corebundle.net.model.data.NetData
import android.widget.TextView
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.router.HelloRouter
import com.cytavel.library.lego.protocol.ISubCard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.routerprotocol.service.transitcodebundle.ITransitCodeBusinessService
import com.cytavel.transitcode.business.order.TransitOrderDetailActivity
import com.cytavel.transitcode.business.order.TransitOrderListFragment
import com.cytavel.transitcode.business.order.TransitScanResultActivity
import com.cytavel.transitcode.business.wallet.BusCardView
import com.cytavel.transitcode.network.model.response.TransitCardResponse
import com.cytavel.user.service.UserServiceManager
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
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
import standin.backend.parts.TransitActions

/**
 * The module start (order-history page and order action), a scan result pushed by the server opening the
 * scan-result page, the wallet's bus-card cell and the public card-info service.
 */
@RunWith(RobolectricTestRunner::class)
class TransitModuleTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun moduleRegistersTheRideOrdersAndOpensOneOnTap() {
        TransitTestSupport.signIn()
        val orders = UserServiceManager.getInstance().getOrderListService()
        assertEquals(TransitOrderListFragment::class.java, orders.getPages()[15])
        // a tap in the order-history page
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        orders.getOrderActions()[15]!!.doAction(page, OrderClickEvent.ITEM_CLICK, mapOf("orderNo" to "T1001"))
        val started = shadowOf(page).nextStartedActivity
        assertEquals(TransitOrderDetailActivity::class.java.name, started.component?.className)
        assertEquals("T1001", started.getStringExtra("orderNo"))
    }

    @Test
    fun aPushedScanResultOpensTheScanResultPage() {
        val user = TransitTestSupport.signIn()
        val app = RuntimeEnvironment.getApplication()
        // the push channel, opened for the signed-in user as a sign-in opens it
        CKNetworkingHelper.resetConnection(app, false, NetData().setGuid(user.guid).setToken(user.token), null)
        assertTrue(Backend.push.awaitClient(5000))
        // the bus reader takes the user's code: the server keeps the ride and pushes its scan result (1501)
        TransitActions.recordRide(Backend, user, TransitTestSupport.HANGZHOU_CARD, "杭州公交卡", "2.00")
        TransitTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        CKNetworking.getInstance().socketChannelManager.close()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(TransitScanResultActivity::class.java.name, started.component?.className)
        val page = Robolectric.buildActivity(TransitScanResultActivity::class.java, started).setup().get()
        assertEquals("本次车费2.00元", page.findViewById<TextView>(R.id.tvFare).text.toString())
    }

    @Test
    fun busCardServicesAnswerFromTheUsersCards() {
        val user = TransitTestSupport.signIn()
        Backend.store.table(TransitActions.ACCOUNTS)[user.guid] = JsonObject().apply {
            add("cards", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("name", "杭州月卡"); addProperty("coupon", "剩余20次"); addProperty("spuId", "spu-1")
                    addProperty("expiration", 0)
                })
            })
        }
        // the public service other modules use
        val service = HelloRouter.getService(ITransitCodeBusinessService::class.java, "TransitCodeModuleServiceImplKey")!!
        val info = TransitTestSupport.onMain { service.getTransitCoderMethodService().queryBusCardInfo() }
        assertEquals("杭州月卡", info!!.cards.single().name)

        // the wallet page's bus-card cell shows the same card
        val cell = HelloRouter.getService(ISubCard::class.java, "busCard") as BusCardView
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val parent = FrameLayout(activity)
        cell.onAttachPage(parent)
        cell.eventData = MutableLiveData()
        val data = TransitCardResponse(open = true, count = 1, cards = arrayListOf(TransitCardResponse.CardInfo(name = "杭州月卡", coupon = "剩余20次")))
        cell.onDataRefresh(HiResponse(0, "ok", data), LegoDataSource.NET_DATA_SOURCE)
        assertEquals(1, cell.getItemCount())
        // the open card, offered no product, counts in the wallet's total
        assertEquals(1, cell.eventData.value!!.bundle!!.getInt(BusCardView.TOTAL_CARDS))
        val holder = cell.onCreateViewHolder(0)
        cell.onBindViewHolder(holder, 0, 0)
        assertEquals("杭州月卡", holder.itemView.findViewById<TextView>(R.id.tv_bought_first).text.toString())
        assertEquals("续费", holder.itemView.findViewById<TextView>(R.id.card_button).text.toString())
        assertTrue(Backend.received("scan.bus.card.info").isNotEmpty())
    }
}
