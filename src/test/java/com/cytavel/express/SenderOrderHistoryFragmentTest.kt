package com.cytavel.express

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.business.order.OrderListActivity
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.express.business.order.history.sender.SenderOrderHistoryFragment
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.GetPreOrderReq
import com.google.android.material.tabs.TabLayout
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.backend.Backend

/** EXPR-11: the order list has the parcel tab, which lists the sender's orders. */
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
                    startPlanStartTime = "1893463200000", endPlanStartTime = "1893466800000",
                    senderName = "张三", senderMobilePhone = "13900000002", receiverName = "李四", receiverMobilePhone = "13900000003"
                ))
            }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderListActivity::class.java).putExtra(OrderListActivity.NEW_ORDER_KEY, "0")
        val page = Robolectric.buildActivity(OrderListActivity::class.java, intent).setup().get()
        val tabs = page.findViewById<TabLayout>(R.id.tabLayout)
        val parcel = { (0 until tabs.tabCount).mapNotNull { tabs.getTabAt(it) }.firstOrNull { (it.tag as? OrderTabInfo)?.type == ExpressModule.ORDER_TYPE } }
        assertTrue(ExpressTestSupport.idleUntil { parcel() != null })

        parcel()!!.select()
        val list = {
            page.supportFragmentManager.fragments.filterIsInstance<SenderOrderHistoryFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.rvSenderHis)
        }
        assertTrue(ExpressTestSupport.idleUntil { (list()?.adapter as? BaseQuickAdapter<*, *>)?.data?.size == 2 })
    }
}
