package com.cytavel.express.business.publish.info

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.express.ExpressTestSupport
import com.cytavel.express.business.view.UserInfoInputView
import com.cytavel.express.repo.common.CommonRepo
import com.cytavel.express.repo.common.model.DeliverAddress
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.router.HelloRouter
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

/** The receiver form lists the user's saved addresses; one picked goes back to the publish page and is saved. */
@RunWith(RobolectricTestRunner::class)
class ReceiverInfoActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun aSavedAddressIsPickedAndGoesBack() {
        ExpressTestSupport.signIn()
        ExpressTestSupport.onMain {
            CommonRepo.addAddress("李四", "13900000003", DeliverAddress(
                lon = "121.49", lat = "31.24", longAddr = "上海市黄浦区中山东一路", shortAddr = "外滩",
                cityCode = "021", adCode = "310101", cityName = "上海"
            ))
        }
        UserTestSupport.registerRouter()
        HelloRouter.build(app, "/express/receiver/info")
            .putExtra("param_sender_address", HitchRouteAddr(lon = "121.47", lat = "31.23", shortAddr = "人民广场", cityCode = "021"))
            .start()
        ExpressTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ReceiverInfoActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(ReceiverInfoActivity::class.java, intent).setup().get()

        val list = activity.findViewById<RecyclerView>(R.id.rvAddresses)
        assertTrue(ExpressTestSupport.idleUntil {
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(0) != null
        })
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("上海 · 外滩", row.findViewById<TextView>(R.id.tvAddressName).text.toString())
        row.performClick()
        activity.findViewById<TextView>(R.id.receiverSureBtn).performClick()

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("李四", result.resultIntent.getStringExtra("param_receiver_name"))
        assertEquals("外滩", (result.resultIntent.getSerializableExtra("param_receiver_address") as HitchRouteAddr).shortAddr)
        assertEquals("人民广场", (result.resultIntent.getSerializableExtra("param_sender_address") as HitchRouteAddr).shortAddr)
        assertTrue(ExpressTestSupport.idleUntil { Backend.received("hitch.common.addAddress").size == 2 })
        assertEquals("2", Backend.received("hitch.common.addAddress")[1].string("role"))
    }

    /** A saved address stored without coordinates can still be picked. */
    @Test
    fun aSavedAddressWithoutCoordinatesIsPicked() {
        ExpressTestSupport.signIn()
        ExpressTestSupport.onMain {
            CommonRepo.addAddress("李四", "13900000003", DeliverAddress(shortAddr = "外滩", cityCode = "021", cityName = "上海"))
        }
        UserTestSupport.registerRouter()
        HelloRouter.build(app, "/express/receiver/info")
            .putExtra("param_sender_address", HitchRouteAddr(lon = "121.47", lat = "31.23", shortAddr = "人民广场", cityCode = "021"))
            .start()
        ExpressTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(ReceiverInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        val list = activity.findViewById<RecyclerView>(R.id.rvAddresses)
        assertTrue(ExpressTestSupport.idleUntil {
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(0) != null
        })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("外滩", activity.findViewById<UserInfoInputView>(R.id.inputReceiverAddress)
            .findViewById<EditText>(R.id.inputUserEt).text.toString())
    }

    /** Deleting one saved address leaves the others in the list. */
    @Test
    fun aDeletedAddressLeavesTheOthers() {
        ExpressTestSupport.signIn()
        val saved = ExpressTestSupport.onMain {
            CommonRepo.addAddress("李四", "13900000003", DeliverAddress(shortAddr = "外滩", cityCode = "021", cityName = "上海"))
            CommonRepo.addAddress("王五", "13900000004", DeliverAddress(shortAddr = "人民广场", cityCode = "021", cityName = "上海"))
            CommonRepo.getAddressList().data
        }
        val deleted = saved.single { it.name == "李四" }

        val left = ExpressTestSupport.onMain {
            assertTrue(CommonRepo.deleteAddress(deleted.id).isSuccess)
            CommonRepo.getAddressList().data
        }
        assertEquals(listOf("王五"), left.map { it.name })
    }
}
