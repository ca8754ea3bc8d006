package com.cytavel.express.business.match

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.express.ExpressTestSupport
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.GetPreOrderReq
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
import java.time.Duration

/** From the waiting page the sender opens a driver nearby and invites that driver to the order. */
@RunWith(RobolectricTestRunner::class)
class ExpressInviteDriverActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theSenderInvitesADriverFromTheWaitingPage() {
        ExpressTestSupport.signIn()
        UserTestSupport.registerRouter()
        UserTestSupport.locateDevice()
        ExpressActions.addDriver("d1", "王师傅", 3500)
        val guid = ExpressTestSupport.onMain {
            DeliverRepo.fetchPreOrder(GetPreOrderReq(
                startLon = "121.47", startLat = "31.23", startCityCode = "021", startShortAddr = "人民广场",
                endLon = "121.49", endLat = "31.24", endCityCode = "021", endShortAddr = "外滩",
                startPlanStartTime = "1893463200000", endPlanStartTime = "1893466800000",
                senderName = "张三", senderMobilePhone = "13900000002", receiverName = "李四", receiverMobilePhone = "13900000003"
            )).data.orderGuid!!
        }
        val waiting = Robolectric.buildActivity(ExpressSenderMatchActivity::class.java,
            Intent(app, ExpressSenderMatchActivity::class.java).putExtra("param_order_guid", guid)).setup().get()
        val list = waiting.findViewById<RecyclerView>(R.id.rvMatchOrders)
        var row: android.view.View? = null
        assertTrue(ExpressTestSupport.idleUntil {
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tvDriverName)?.text?.toString() == "王师傅" }
            row != null
        })
        row!!.performClick()
        ExpressTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ExpressInviteDriverActivity::class.java.name, intent.component?.className)

        val invite = Robolectric.buildActivity(ExpressInviteDriverActivity::class.java, intent).setup().get()
        assertEquals("王师傅", invite.findViewById<TextView>(R.id.tvDriverName).text.toString())
        val button = invite.findViewById<TextView>(R.id.tvButton)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the double-tap guard of the row's tap
        button.performClick()
        assertTrue(ExpressTestSupport.idleUntil { !button.isEnabled })
        assertEquals(app.getString(R.string.hitch_passenger_has_invite_button), button.text.toString())
        assertEquals("d1", Backend.received("hitch.deliver.passenger.inviteDriver").single().string("driverId"))
        assertTrue(ExpressActions.order(guid)!!.getAsJsonArray("invitedDrivers").any { it.asString == "d1" })
    }
}
