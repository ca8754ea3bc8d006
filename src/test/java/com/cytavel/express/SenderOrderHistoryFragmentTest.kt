package com.cytavel.express

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.express.business.order.history.sender.SenderOrderHistoryFragment
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.GetPreOrderReq
import com.cytavel.user.service.UserServiceManager
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.backend.Backend

/** EXPR-11: the order list's parcel tab lists the sender's orders. */
@RunWith(RobolectricTestRunner::class)
class SenderOrderHistoryFragmentTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theParcelTabListsThePublishedOrders() {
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
        // the tab the delivery module registered for its order type
        val page = UserServiceManager.getInstance().getOrderListService().getPages().getValue(ExpressModule.ORDER_TYPE)
        assertEquals(SenderOrderHistoryFragment::class.java, page)

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = page.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        assertTrue(ExpressTestSupport.idleUntil { (fragment.requireView().findViewById<RecyclerView>(R.id.rvSenderHis).adapter as? BaseQuickAdapter<*, *>)?.data?.size == 2 })
    }
}
