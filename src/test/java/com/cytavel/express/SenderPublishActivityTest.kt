package com.cytavel.express

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.cytavel.express.business.match.ExpressSenderMatchActivity
import com.cytavel.express.business.publish.SenderPublishActivity
import com.cytavel.express.business.publish.info.SenderInfoActivity
import com.cytavel.express.business.publish.view.time.StartTimePickerDialog
import com.cytavel.express.business.publish.vm.SenderPublishViewModel
import com.cytavel.hitch.business.model.details.model.entity.ExpressGoodsInfo
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.userbundle.UserTestSupport
import com.jingyao.freight.R
import org.joda.time.DateTime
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

/** The sender publishes a parcel order; it waits for a driver and the waiting page opens. */
@RunWith(RobolectricTestRunner::class)
class SenderPublishActivityTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun detail() = PassengerOrderDetail().apply {
        startPosition = HitchRouteAddr(lon = "121.47", lat = "31.23", shortAddr = "人民广场", cityCode = "021", cityName = "上海市", adCode = "310101")
        endPosition = HitchRouteAddr(lon = "121.49", lat = "31.24", shortAddr = "外滩", cityCode = "021", cityName = "上海市", adCode = "310101")
        goodsInfo = ExpressGoodsInfo(
            goodsType = 3, goodsTypeName = "生活用品",
            senderName = "张三", senderMobilePhone = "13900000002",
            receiverName = "李四", receiverMobilePhone = "13900000003"
        ).apply { goodsWeight = "2" }
    }

    @Test
    fun publishingSendsThePreOrderAndOpensTheWaitingPage() {
        val user = ExpressTestSupport.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), SenderPublishActivity::class.java)
            .putExtra(SenderPublishActivity.PARAM_ORDER_DETAIL, detail())
        val activity = Robolectric.buildActivity(SenderPublishActivity::class.java, intent).setup().get()
        ViewModelProvider(activity).get(SenderPublishViewModel::class.java)
            .setGoodsTime(false, DateTime.now().plusHours(1), DateTime.now().plusHours(2))

        activity.findViewById<TextView>(R.id.tvPreOrder).performClick()

        assertTrue(ExpressTestSupport.idleUntil { activity.isFinishing })
        val order = Backend.store.table(ExpressActions.ORDERS).values.single()
        assertEquals(user.guid, order.get("senderGuid").asString)
        assertEquals(ExpressActions.WAITING, order.get("status").asInt)
        assertEquals("李四", order.getAsJsonObject("goodsInfo").get("receiverName").asString)
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ExpressSenderMatchActivity::class.java.name, next.component?.className)
        assertEquals(order.get("orderGuid").asString, next.getStringExtra("param_order_guid"))
    }

    @Test
    fun aMissingReceiverIsReportedAndNothingIsPublished() {
        ExpressTestSupport.signIn()
        val noReceiver = detail().apply { goodsInfo?.receiverName = "" }
        val intent = Intent(RuntimeEnvironment.getApplication(), SenderPublishActivity::class.java)
            .putExtra(SenderPublishActivity.PARAM_ORDER_DETAIL, noReceiver)
        val activity = Robolectric.buildActivity(SenderPublishActivity::class.java, intent).setup().get()
        ViewModelProvider(activity).get(SenderPublishViewModel::class.java)
            .setGoodsTime(false, DateTime.now().plusHours(1), DateTime.now().plusHours(2))

        activity.findViewById<TextView>(R.id.tvPreOrder).performClick()
        ExpressTestSupport.idleUntil(1_000) { false }

        assertTrue(Backend.received("hitch.deliver.passenger.preOrder").isEmpty())
        assertTrue(!activity.isFinishing)
    }

    /** A new sender with no pickup place yet (no position fix) opens the sender's page from publishing; it starts empty. */
    @Test
    fun aSenderWithoutAPickupPlaceOpensTheSenderPage() {
        ExpressTestSupport.signIn()
        UserTestSupport.registerRouter()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, SenderPublishActivity::class.java)
            .putExtra(SenderPublishActivity.PARAM_ORDER_DETAIL, detail().apply { startPosition = null })
        val publish = Robolectric.buildActivity(SenderPublishActivity::class.java, intent).setup().get()

        publish.findViewById<View>(R.id.avSend).performClick()
        assertTrue(ExpressTestSupport.idleUntil { shadowOf(publish).peekNextStartedActivity() != null })
        val opened = shadowOf(publish).nextStartedActivity
        assertEquals(SenderInfoActivity::class.java.name, opened.component?.className)
        val page = Robolectric.buildActivity(SenderInfoActivity::class.java, opened).setup().get()
        val address = page.findViewById<View>(R.id.inputSenderAddress).findViewById<EditText>(R.id.inputUserEt)
        assertEquals("", address.text.toString())
        assertEquals("张三", page.findViewById<View>(R.id.inputSenderName).findViewById<EditText>(R.id.inputUserEt).text.toString())
    }

    @Test
    fun theEarliestPickUpPickerComesBackWhenThePageIsRecreated() {
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        StartTimePickerDialog.newInstance(1).show(page.get().supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        page.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = page.get().supportFragmentManager.fragments.filterIsInstance<StartTimePickerDialog>().single()
        assertTrue(picker.requireView().findViewById<View>(R.id.startTimeView) != null)
    }
}
