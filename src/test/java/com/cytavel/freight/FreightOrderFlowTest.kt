package com.cytavel.freight

import android.content.Intent
import android.net.Uri
import com.cytavel.freight.order.after.FreightAfterOrderDetailActivity
import com.cytavel.freight.order.pre.FreightPreOrderDetailActivity
import com.cytavel.freight.order.view.FreightSubmitOperationView
import com.cytavel.homepage.HomepageTestSupport
import com.google.gson.JsonObject
import androidx.fragment.app.DialogFragment
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.jingyao.freight.R
import com.teldatro.cti.core.CTIModule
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
import standin.backend.parts.FreightActions
import standin.backend.parts.FreightActions.int
import standin.backend.parts.FreightActions.str

/**
 * The pre-accept page shows an open order and accepts it, which opens the in-progress page; there the
 * bottom button takes the order one status step on.
 */
@RunWith(RobolectricTestRunner::class)
class FreightOrderFlowTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun acceptingAnOpenOrderMakesItTheDriversAndOpensItsDetail() {
        val user = FreightTestSupport.signIn()
        FreightTestSupport.startCti()
        val order = FreightTestSupport.openOrder()
        val uri = Uri.parse("hellofreight://freight.com/freight/driver/pre/orderdetail?passengerJourneyId=${order.str("orderNo")}&bizSource=10&subBizType=${order.int("subBizType")}")
        val activity = Robolectric.buildActivity(FreightPreOrderDetailActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()
        val button = activity.findViewById<FreightSubmitOperationView>(R.id.preSubmitButton)!!
        assertTrue(FreightTestSupport.idleUntil { button.visibility == android.view.View.VISIBLE })

        button.click()
        assertTrue(FreightTestSupport.idleUntil { activity.isFinishing })
        assertEquals(FreightActions.WAIT_DEPART, order.int("status"))
        assertEquals(user.guid, order.str("driverGuid"))
        val next = shadowOf(activity.application).nextStartedActivity
        assertTrue(next.toString(), next.dataString!!.contains("passengerJourneyGuid=${order.str("orderNo")}"))
    }

    /** The in-progress page of [order], accepted by the signed-in driver, who lets the app locate him. */
    private fun openAcceptedOrder(order: JsonObject): FreightAfterOrderDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FreightAfterOrderDetailActivity::class.java)
            .putExtra(FreightAfterOrderDetailActivity.KEY_PASSENGER_JOURNEY_GUID, order.str("orderNo"))
            .putExtra(FreightAfterOrderDetailActivity.KEY_DRIVER_JOURNEY_GUID, order.str("driverJourneyGuid"))
            .putExtra(FreightAfterOrderDetailActivity.KEY_ORDER_STATUS, FreightActions.WAIT_DEPART)
            .putExtra(FreightAfterOrderDetailActivity.KEY_SUB_BIZ_TYPE, order.int("subBizType"))
        // the driver lets the app locate him (the step buttons need it)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_BACKGROUND_LOCATION"
        )
        shadowOf(app.getSystemService(android.content.Context.LOCATION_SERVICE) as android.location.LocationManager)
            .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
        val page = Robolectric.buildActivity(FreightAfterOrderDetailActivity::class.java, intent).setup().get()
        // the page asks for its order as it is created and again as it resumes: both answers are in before a tap
        FreightTestSupport.idleUntil(500) { false }
        return page
    }

    private fun buttonText(activity: FreightAfterOrderDetailActivity): String =
        activity.findViewById<FreightSubmitOperationView>(R.id.tvButton)!!.findViewById<RichTextView>(R.id.lvSuccessText)!!.text.toString()

    @Test
    fun bottomButtonTakesTheAcceptedOrderOneStepOn() {
        val user = FreightTestSupport.signIn()
        FreightTestSupport.startCti()
        val order = FreightTestSupport.openOrder()
        FreightActions.accept(order, user, Backend.store)
        val activity = openAcceptedOrder(order)
        assertTrue(buttonText(activity), FreightTestSupport.idleUntil { buttonText(activity) == "出发去装货地" })

        activity.findViewById<FreightSubmitOperationView>(R.id.tvButton)!!.click()
        assertTrue(buttonText(activity) + ", order " + order.int("status"), FreightTestSupport.idleUntil { buttonText(activity) == "已到达装货地" })
        assertEquals(FreightActions.TO_PICKUP, order.int("status"))
    }

    @Test
    fun farFromTheLoadingPointTheDriverConfirmsHeHasArrived() {
        val user = FreightTestSupport.signIn()
        FreightTestSupport.startCti()
        // loaded some 14 km from where the driver is
        FreightActions.publishNear(Backend.store, 31.30, 121.60, "021", 1)
        val order = FreightActions.openOrders(Backend.store).last()
        FreightActions.accept(order, user, Backend.store)
        val activity = openAcceptedOrder(order)
        val button = activity.findViewById<FreightSubmitOperationView>(R.id.tvButton)!!
        assertTrue(FreightTestSupport.idleUntil { buttonText(activity) == "出发去装货地" })
        button.click()
        assertTrue(FreightTestSupport.idleUntil { buttonText(activity) == "已到达装货地" })

        button.click()
        var dialog: DialogFragment? = null
        assertTrue(FreightTestSupport.idleUntil {
            dialog = activity.supportFragmentManager.findFragmentByTag("ErrorDialog_201") as DialogFragment?
            dialog?.view != null
        })
        val labels = listOf("已到达", "未到达").map { HomepageTestSupport.findText(dialog!!.view, it) }
        assertTrue(labels.all { it != null && it.width > 0 })
        labels[0]!!.performClick()
        assertTrue(FreightTestSupport.idleUntil { order.int("status") == FreightActions.WAIT_PICKUP })
    }
}
