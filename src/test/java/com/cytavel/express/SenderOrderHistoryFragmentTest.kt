package com.cytavel.express

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.business.order.OrderListActivity
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.express.business.match.ExpressSenderMatchActivity
import com.cytavel.express.business.order.history.sender.SenderOrderHistoryFragment
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.GetPreOrderReq
import com.cytavel.hitch.business.model.history.model.entity.PassengerHistoryOrderListInfo
import com.cytavel.hitch.utils.formatMoney
import com.google.android.material.tabs.TabLayout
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

/** The order list has the parcel tab, which lists the sender's orders with their pick-up windows. */
@RunWith(RobolectricTestRunner::class)
class SenderOrderHistoryFragmentTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theOrderListsParcelTabListsThePublishedOrders() {
        ExpressTestSupport.signIn()
        ExpressTestSupport.onMain {
            repeat(2) {
                DeliverRepo.fetchPreOrder(GetPreOrderReq(
                    startLon = "121.47", startLat = "31.23", endLon = "121.49", endLat = "31.24",
                    startPlanStartTime = "2030-01-01 10:00", endPlanStartTime = "2030-01-01 11:00",  // as the publish page sends them
                    senderName = "张三", senderMobilePhone = "13900000002", receiverName = "李四", receiverMobilePhone = "13900000003"
                ))
            }
        }
        val (page, list) = parcelTab()
        assertTrue(ExpressTestSupport.idleUntil { (list()?.adapter as? BaseQuickAdapter<*, *>)?.data?.size == 2 })
        val row = list()!!.getChildAt(0)
        assertEquals("1月1日 10:00-11:00", row.findViewById<TextView>(R.id.tvDate).text.toString())
        // a waiting order opens its waiting page
        row.performClick()
        assertTrue(ExpressTestSupport.idleUntil { shadowOf(page).peekNextStartedActivity() != null })
        assertEquals(ExpressSenderMatchActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }

    /** A delivered order's row shows what the sender paid. */
    @Test
    fun aDeliveredOrdersRowShowsItsFare() {
        ExpressTestSupport.signIn()
        val guid = ExpressTestSupport.takenAndPaid()
        ExpressTestSupport.deliver(guid)
        val fare = ExpressActions.order(guid)!!.getAsJsonObject("priceInfo").get("passengerProPayPrice").asInt

        val list = parcelTab().second
        val price = { list()?.getChildAt(0)?.findViewById<TextView>(R.id.tvOrderPrice) }
        assertTrue(ExpressTestSupport.idleUntil { price() != null })
        assertEquals(fare.formatMoney() + "元", price()!!.text.toString())
    }

    /** Orders of status 5, left out of a page, do not make the next page repeat orders already listed. */
    @Test
    fun theNextPageRepeatsNoListedOrder() {
        ExpressTestSupport.signIn()
        ExpressTestSupport.onMain {
            repeat(22) {
                DeliverRepo.fetchPreOrder(GetPreOrderReq(
                    startLon = "121.47", startLat = "31.23", endLon = "121.49", endLat = "31.24",
                    startPlanStartTime = "2030-01-01 10:00", endPlanStartTime = "2030-01-01 11:00",
                    senderName = "张三", senderMobilePhone = "13900000002", receiverName = "李四", receiverMobilePhone = "13900000003"
                ))
            }
            DeliverRepo.fetchOrderHistory(0).data!!.list.take(2).forEach { ExpressActions.order(it.orderGuid)!!.addProperty("status", 5) }
        }
        val list = parcelTab().second
        val guids = { (list()?.adapter as? BaseQuickAdapter<*, *>)?.data.orEmpty().map { (it as PassengerHistoryOrderListInfo).orderGuid } }
        assertTrue(ExpressTestSupport.idleUntil { guids().size == 18 })
        // laying the whole list out binds its end, which loads the next page
        assertTrue(ExpressTestSupport.idleUntil { list()!!.run { measure(0, 0); layout(0, 0, 1080, 100_000) }; guids().size > 18 })
        assertEquals(20, guids().size)
        assertEquals(20, guids().distinct().size)
    }

    /** The order list opened on its parcel tab: the page and (once shown) the tab's list. */
    private fun parcelTab(): Pair<OrderListActivity, () -> RecyclerView?> {
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderListActivity::class.java).putExtra(OrderListActivity.NEW_ORDER_KEY, "0")
        val page = Robolectric.buildActivity(OrderListActivity::class.java, intent).setup().get()
        val tabs = page.findViewById<TabLayout>(R.id.tabLayout)
        val parcel = { (0 until tabs.tabCount).mapNotNull { tabs.getTabAt(it) }.firstOrNull { (it.tag as? OrderTabInfo)?.type == ExpressModule.ORDER_TYPE } }
        assertTrue(ExpressTestSupport.idleUntil { parcel() != null })

        parcel()!!.select()
        return page to {
            page.supportFragmentManager.fragments.filterIsInstance<SenderOrderHistoryFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.rvSenderHis)
        }
    }
}
