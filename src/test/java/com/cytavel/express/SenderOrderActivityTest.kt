package com.cytavel.express

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import android.widget.TextView
import com.cheyaoshi.cknetworking.socketmanager.CKNetworking
import com.cytavel.corebundle.net.CKNetworkingHelper
import com.cytavel.corebundle.net.model.data.NetData
import com.cytavel.express.business.order.detail.SenderOrderActivity
import com.cytavel.express.business.order.detail.dialog.ExpressEvaluateSuccessDialog
import com.cytavel.express.business.publish.ext.formatMillisSlot
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.GetPreOrderReq
import com.cytavel.hitch.HitchHomeModule
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.Backend
import standin.backend.parts.ExpressActions
import standin.backend.parts.HitchDriverHomeActions
import standin.backend.parts.UserActions
import com.google.gson.JsonObject
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The sender's order page reads the order and shows where it stands and its pick-up time; the sender pays a taken order there. */
@RunWith(RobolectricTestRunner::class)
class SenderOrderActivityTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theOrderPageShowsAWaitingOrder() {
        ExpressTestSupport.signIn()
        val guid = ExpressTestSupport.onMain {
            DeliverRepo.fetchPreOrder(GetPreOrderReq(
                startLon = "121.47", startLat = "31.23", endLon = "121.49", endLat = "31.24",
                startPlanStartTime = "2030-01-01 10:00", endPlanStartTime = "2030-01-01 11:00",  // as the publish page sends them
                senderName = "张三", senderMobilePhone = "13900000002", receiverName = "李四", receiverMobilePhone = "13900000003"
            )).data.orderGuid!!
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), SenderOrderActivity::class.java)
            .putExtra(SenderOrderActivity.PARAM_ORDER_GUID, guid)
        val activity = Robolectric.buildActivity(SenderOrderActivity::class.java, intent).setup().get()

        assertTrue(ExpressTestSupport.idleUntil {
            activity.findViewById<TextView>(R.id.tvStatusTitle)?.text?.toString() == "待车主接单"
        })
        assertEquals("1月1日 10:00", activity.findViewById<TextView>(R.id.tvGetTime).text.toString())
    }

    /** A taken order waits for the sender's payment; paid with the balance, it goes on to the pick-up. */
    @Test
    fun aTakenOrderIsPaidWithTheBalanceAndGoesOnToThePickUp() {
        val sender = ExpressTestSupport.signIn()
        UserActions.credit(sender, 10_000, "充值")
        val guid = ExpressTestSupport.onMain {
            DeliverRepo.fetchPreOrder(GetPreOrderReq(
                startLon = "121.47", startLat = "31.23", endLon = "121.49", endLat = "31.24",
                startPlanStartTime = "1893463200000", endPlanStartTime = "1893466800000",
                senderName = "张三", senderMobilePhone = "13900000002", receiverName = "李四", receiverMobilePhone = "13900000003"
            )).data.orderGuid!!
        }
        // a driver takes it from their own phone
        val driver = Backend.store.userByMobile("13900000009")
        val take = JsonObject().apply {
            addProperty("action", "hitch.deliver.driver.receiveOrder"); addProperty("token", driver.token)
            addProperty("passengerJourneyGuid", guid)
        }
        (URL(Backend.url() + "/hitch").openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"; doOutput = true
            outputStream.use { it.write(take.toString().toByteArray()) }
        }.inputStream.close()

        val intent = Intent(RuntimeEnvironment.getApplication(), SenderOrderActivity::class.java)
            .putExtra(SenderOrderActivity.PARAM_ORDER_GUID, guid)
        val activity = Robolectric.buildActivity(SenderOrderActivity::class.java, intent).setup().get()
        val title = { activity.findViewById<TextView>(R.id.tvStatusTitle)?.text?.toString() }
        assertTrue(ExpressTestSupport.idleUntil { title() == "车主已接单，请尽快支付" })

        activity.findViewById<View>(R.id.fbMain).performClick()
        assertTrue(ExpressTestSupport.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.pay_btn) != null })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pay_btn)!!.performClick()
        assertTrue(ExpressTestSupport.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.actionTv) != null })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.actionTv)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))  // the cashier tells the page after its success view closes

        assertTrue(ExpressTestSupport.idleUntil { title() == "待车主取件，请将物品打包好" })
        assertEquals(ExpressActions.TAKEN, ExpressActions.order(guid)!!.get("status").asInt)
        assertFalse(activity.findViewById<View>(R.id.fbMain).isShown)
    }

    /** The open page follows the driver's steps as the server pushes them, without being reopened. */
    @Test
    fun theOpenPageFollowsTheDriversStepsAsTheyArePushed() {
        val sender = ExpressTestSupport.signIn()
        val app = RuntimeEnvironment.getApplication()
        // the carpool module's start registers the order pushes' receiver; a sign-in opens the push channel
        HelloRouter.getService(IModule::class.java, HitchHomeModule::class.java.name)!!.initialize(app, Bundle())
        CKNetworkingHelper.resetConnection(app, false, NetData().setGuid(sender.guid).setToken(sender.token), null)
        assertTrue(Backend.push.awaitClient(5000))
        val guid = ExpressTestSupport.takenAndPaid()
        val activity = senderPage(guid)
        val title = { activity.findViewById<TextView>(R.id.tvStatusTitle)?.text?.toString() }
        assertTrue(ExpressTestSupport.idleUntil { title() == "待车主取件，请将物品打包好" })

        ExpressTestSupport.driverDoes("hitch.deliver.driver.arriveStartPlace", guid)
        assertTrue(ExpressTestSupport.idleUntil { title() == "车主已到达，请将物品交给车主" })
        CKNetworking.getInstance().socketChannelManager.close()
    }

    /** From the driver's arrival on, the sender's page shows the code the receiver hands the driver (its 收件码 row, then the pick-up's title). */
    @Test
    fun fromTheDriversArrivalTheSenderSeesTheHandOverCode() {
        ExpressTestSupport.signIn()
        val guid = ExpressTestSupport.takenAndPaid()
        ExpressTestSupport.driverDoes("hitch.deliver.driver.arriveStartPlace", guid)
        val arrived = senderPage(guid)
        assertTrue(ExpressTestSupport.idleUntil { arrived.findViewById<TextView>(R.id.tvReceiveCode).text.matches(Regex("\\d{4}")) })
        ExpressTestSupport.driverDoes("hitch.deliver.driver.confirmPickup", guid)
        val activity = senderPage(guid)
        val subtitle = { activity.findViewById<TextView>(R.id.tvStatusSubTitle).text.toString() }
        assertTrue(ExpressTestSupport.idleUntil { subtitle().matches(Regex("物品配送中，收货码：\\d{4}")) })
        assertEquals(subtitle().takeLast(4), activity.findViewById<TextView>(R.id.tvReceiveCode).text.toString())
    }

    /** A code the driver sends the receiver again shows on the open page, as the server pushes it. */
    @Test
    fun aResentCodeShowsOnTheOpenPage() {
        val sender = ExpressTestSupport.signIn()
        val app = RuntimeEnvironment.getApplication()
        HelloRouter.getService(IModule::class.java, HitchHomeModule::class.java.name)!!.initialize(app, Bundle())
        CKNetworkingHelper.resetConnection(app, false, NetData().setGuid(sender.guid).setToken(sender.token), null)
        assertTrue(Backend.push.awaitClient(5000))
        val guid = ExpressTestSupport.takenAndPaid()
        listOf("arriveStartPlace", "confirmPickup", "arriveDestination").forEach { ExpressTestSupport.driverDoes("hitch.deliver.driver.$it", guid) }
        val activity = senderPage(guid)
        val code = { activity.findViewById<TextView>(R.id.tvReceiveCode).text.toString() }
        val sent = { ExpressActions.order(guid)!!.get("deliveryCode").asString }
        assertTrue(ExpressTestSupport.idleUntil { code() == sent() })

        ExpressTestSupport.driverDoes("hitch.deliver.driver.resendDeliveryCode", guid)
        assertTrue(ExpressTestSupport.idleUntil { code() == sent() })
        CKNetworking.getInstance().socketChannelManager.close()
    }

    /** The driver's card names the car of the driver's certification: its plate, colour and model. */
    @Test
    fun theDriversCardShowsTheCertifiedVehicle() {
        ExpressTestSupport.signIn()
        HitchDriverHomeActions.setAudit(Backend.store.userByMobile(ExpressTestSupport.DRIVER), 1)
        val activity = senderPage(ExpressTestSupport.takenAndPaid())
        assertTrue(ExpressTestSupport.idleUntil { activity.findViewById<TextView>(R.id.tvPlateNumber).text.toString() == "浙A00009" })
        assertEquals("白色 大众朗逸", activity.findViewById<TextView>(R.id.tvCarColorAndModel).text.toString())
    }

    /** A delivered order says when it was delivered. */
    @Test
    fun aDeliveredOrderShowsItsDeliveryTime() {
        ExpressTestSupport.signIn()
        val guid = ExpressTestSupport.takenAndPaid()
        ExpressTestSupport.deliver(guid)
        val order = ExpressActions.order(guid)!!
        val activity = senderPage(guid)
        assertTrue(ExpressTestSupport.idleUntil { activity.findViewById<TextView>(R.id.tvStatusTitle)?.text?.toString() == "物品已送达" })
        assertEquals(formatMillisSlot(order.get("finishTime").asString), activity.findViewById<TextView>(R.id.tvRealReceivedTime).text.toString())
    }

    private fun senderPage(guid: String): SenderOrderActivity = Robolectric.buildActivity(SenderOrderActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SenderOrderActivity::class.java).putExtra(SenderOrderActivity.PARAM_ORDER_GUID, guid)
    ).setup().get()

    @Test
    fun theRatingDoneSheetKeepsItsTitleWhenThePageIsRecreated() {
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        ExpressEvaluateSuccessDialog(2).show(page.get().supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        page.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = page.get().supportFragmentManager.fragments.filterIsInstance<ExpressEvaluateSuccessDialog>().single()
        assertEquals("评价发件人", sheet.requireView().findViewById<TextView>(R.id.titleTv).text.toString())
    }
}
