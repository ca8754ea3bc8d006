package com.cytavel.freight

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.freight.order.verify.FreightVerificationCodeActivity
import com.cytavel.freight.order.verify.dialog.FreightVerificationFunctionalDialog
import com.cytavel.freight.order.verify.view.ExpressInputEditTextGroup
import com.cytavel.router.HelloRouter
import com.google.gson.JsonObject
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
import org.robolectric.shadows.ShadowToast
import standin.backend.Backend
import standin.backend.parts.FreightActions
import standin.backend.parts.FreightActions.int
import standin.backend.parts.FreightActions.str

/** At the drop-off the driver types the receiver's delivery code; a wrong one is cleared, the right one finishes the order. */
@RunWith(RobolectricTestRunner::class)
class FreightVerificationCodeActivityTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun type(group: ExpressInputEditTextGroup, code: String) {
        code.forEachIndexed { i, c -> (group.getChildAt(i) as EditText).setText(c.toString()) }
    }

    /** A signed-in driver's order taken and carried on to its receiver, where the delivery code is asked. */
    private fun anOrderAtItsReceiver() = FreightTestSupport.signIn().let { user ->
        FreightTestSupport.openOrder().also { order ->
            FreightActions.accept(order, user, Backend.store)
            repeat(4) { FreightActions.advance(order) }
        }
    }

    @Test
    fun rightCodeFinishesTheOrderAndClosesThePage() {
        val order = anOrderAtItsReceiver()

        val intent = Intent(RuntimeEnvironment.getApplication(), FreightVerificationCodeActivity::class.java)
            .putExtra(FreightVerificationCodeActivity.PASSENGER_JOURNEY_GUID, order.str("orderNo"))
            .putExtra(FreightVerificationCodeActivity.DRIVER_JOURNEY_GUID, order.str("driverJourneyGuid"))
            .putExtra(FreightVerificationCodeActivity.VIRTUAL_MOBILE_RECEIVER, order.str("receiverMobile"))
        val activity = Robolectric.buildActivity(FreightVerificationCodeActivity::class.java, intent).setup().get()
        assertTrue(FreightTestSupport.idleUntil { Backend.received("hitch.deliver.driver.getDeliveryCodeNum").isNotEmpty() })

        val group = activity.findViewById<ExpressInputEditTextGroup>(R.id.verifyCodeInputEdit)!!
        val code = order.str("deliveryCode")
        type(group, if (code == "1111") "2222" else "1111")
        activity.findViewById<TextView>(R.id.tvButton)!!.performClick()
        FreightTestSupport.idleUntil { Backend.received("hitch.deliver.driver.confirmDelivery").size == 1 && group.getInputString().isEmpty() }
        assertEquals("", group.getInputString())
        assertFalse(activity.isFinishing)

        type(group, code)
        activity.findViewById<TextView>(R.id.tvButton)!!.performClick()
        assertTrue(FreightTestSupport.idleUntil { activity.isFinishing })
        assertEquals(FreightActions.FINISHED, order.int("status"))
    }

    /** With one of three codes sent, the help sheet offers the two resends left, and counts them down. */
    @Test
    fun theResendSheetCountsTheCodesLeft() {
        val order = anOrderAtItsReceiver()
        val activity = verifyPage(order)
        activity.findViewById<View>(R.id.FunctionalArea)!!.performClick()
        val sheet = { activity.supportFragmentManager.fragments.filterIsInstance<FreightVerificationFunctionalDialog>().singleOrNull()?.view }
        assertTrue(FreightTestSupport.idleUntil { sheet() != null })
        val resend = sheet()!!.findViewById<TextView>(R.id.firstFunction)
        assertEquals("重发收货码（剩余2次）", resend.text.toString())

        repeat(2) { sent ->
            resend.performClick()
            assertTrue(FreightTestSupport.idleUntil { resend.text.toString() == "重发收货码（剩余${1 - sent}次）" })
        }
    }

    /** A code with a digit deleted again is no code: the page asks for it and sends nothing. */
    @Test
    fun aCodeWithADeletedDigitIsNotSent() {
        val order = anOrderAtItsReceiver()
        val activity = verifyPage(order)
        val group = activity.findViewById<ExpressInputEditTextGroup>(R.id.verifyCodeInputEdit)!!
        type(group, order.str("deliveryCode"))
        (group.getChildAt(3) as EditText).setText("")
        activity.findViewById<TextView>(R.id.tvButton)!!.performClick()
        FreightTestSupport.idleUntil(1_000) { Backend.received("hitch.deliver.driver.confirmDelivery").isNotEmpty() }

        assertEquals(activity.getString(R.string.freight_input_receive_sms_code), ShadowToast.getTextOfLatestToast())
        assertTrue(Backend.received("hitch.deliver.driver.confirmDelivery").isEmpty())
        assertEquals(FreightActions.ARRIVED, order.int("status"))
    }

    /** The verify page of [order], once it has its count of codes that may still be sent. */
    private fun verifyPage(order: JsonObject): FreightVerificationCodeActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FreightVerificationCodeActivity::class.java)
            .putExtra(FreightVerificationCodeActivity.PASSENGER_JOURNEY_GUID, order.str("orderNo"))
            .putExtra(FreightVerificationCodeActivity.DRIVER_JOURNEY_GUID, order.str("driverJourneyGuid"))
        val activity = Robolectric.buildActivity(FreightVerificationCodeActivity::class.java, intent).setup().get()
        assertTrue(FreightTestSupport.idleUntil {
            Backend.received("hitch.deliver.driver.getDeliveryCodeNum").isNotEmpty() && ShadowDialog.getLatestDialog()?.isShowing != true
        })
        return activity
    }

    /** The verify link before the phone has its first position fix: the page opens and asks for the delivery code (at no position). */
    @Test
    fun theVerifyLinkOpensThePageBeforeThePhoneHasAFix() {
        val order = anOrderAtItsReceiver()
        FreightTestSupport.startCti()
        val app = RuntimeEnvironment.getApplication()
        FreightTestSupport.withoutFix {
            HelloRouter.build(app, "hellofreight://freight.com/freight/driver/verify")
                .putExtra(FreightVerificationCodeActivity.PASSENGER_JOURNEY_GUID, order.str("orderNo"))
                .putExtra(FreightVerificationCodeActivity.DRIVER_JOURNEY_GUID, order.str("driverJourneyGuid"))
                .start()
            FreightTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(FreightVerificationCodeActivity::class.java.name, intent.component?.className)
            Robolectric.buildActivity(FreightVerificationCodeActivity::class.java, intent).setup()

            assertTrue(FreightTestSupport.idleUntil { Backend.received("hitch.deliver.driver.getDeliveryCodeNum").isNotEmpty() })
            assertEquals("0.0", Backend.received("hitch.deliver.driver.getDeliveryCodeNum").last().string("lat"))
        }
    }
}
