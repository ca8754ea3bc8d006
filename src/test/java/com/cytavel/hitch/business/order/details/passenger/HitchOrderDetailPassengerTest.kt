package com.cytavel.hitch.business.order.details.passenger

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPeerPaxDialog
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.hitch.business.order.dialog.CallConfirmDialog
import com.cytavel.hitch.business.order.details.dialog.CallDriverDialog
import com.cytavel.hitch.business.order.details.dialog.HitchConfirmDialog
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hitch.business.order.evaluate.view.EvaluateDialog
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPassengerConfirmOnCarDialog
import com.cytavel.hitch.utils.zeroFenToYuan
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonObject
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
import org.robolectric.shadows.ShadowDialog
import standin.backend.Backend
import standin.backend.parts.HitchJourneyActions
import standin.backend.parts.UserActions

/** The passenger's order, opened by the route "/hitch/order/detail": the detail of a paid trip, the confirm-and-pay page of a trip a driver took. */
@RunWith(RobolectricTestRunner::class)
class HitchOrderDetailPassengerTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theRouteOpensThePaidTripWithItsAddresses() {
        val passenger = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        val guid = HomepageTestSupport.invitedTrip(passenger, Backend.store.userByMobile("13900000077"), "2030-01-01 08:00").first
        HitchJourneyActions.markPaid(guid)

        HelloRouter.build(app, "/hitch/order/detail?orderGuid=$guid").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HitchOrderDetailPassengerActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(HitchOrderDetailPassengerActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        HomepageTestSupport.idleUntil { HomepageTestSupport.texts(root).any { it.contains("外滩") } }
        val texts = HomepageTestSupport.texts(root)
        assertTrue(texts.toString(), texts.any { it.contains("人民广场") } && texts.any { it.contains("外滩") })
        // the departure as the publish page sent it
        assertEquals("1月1日 08:00", activity.findViewById<TextView>(R.id.tvStartTime).text.toString())
    }

    @Test
    fun anInvitedTripOpensTheConfirmPageWhosePayButtonOpensTheCashier() {
        val passenger = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        // published willing to pool, as the publish page sends it
        val guid = HomepageTestSupport.invitedTrip(passenger, Backend.store.userByMobile("13900000077"), "2030-01-01 08:00", poolStatus = 2).first

        HelloRouter.build(app, "/hitch/order/detail?orderGuid=$guid").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HitchOrderDetailPassengerConfirmActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(HitchOrderDetailPassengerConfirmActivity::class.java, intent).setup().get()
        HomepageTestSupport.idleUntil { HomepageTestSupport.texts(activity.window.decorView).any { it.contains("外滩") } }
        assertEquals("1月1日 08:00", activity.findViewById<TextView>(R.id.tvStartTime).text.toString())
        assertEquals("拼车中", activity.findViewById<TextView>(R.id.tvPoolStatus).text.toString())

        activity.findViewById<TextView>(R.id.tvMain).performClick()
        HomepageTestSupport.idleUntil { Backend.received("alphapay.cashier.channels").isNotEmpty() }
        assertEquals(1, Backend.received("hitch.passenger.prePayment").size)
        val cashier = Backend.received("alphapay.cashier.channels")
        assertEquals(cashier.toString(), 1, cashier.size)
        // the cashier's stand-in pays nothing: the trip still waits for its fare
        assertEquals(HitchJourneyActions.STATUS_INVITED, HitchJourneyActions.paxTrip(guid)!!.get("status").asInt)
    }

    /** The confirm page asks for the trip's fare in advance; paid with the balance, the trip moves on to paid and its detail opens. */
    @Test
    fun aBalancePaymentOnTheConfirmPageMovesTheTripOnToPaid() {
        val passenger = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        UserActions.credit(passenger, 5000, "充值")
        val guid = HomepageTestSupport.invitedTrip(passenger, Backend.store.userByMobile("13900000077"), "2030-01-01 08:00").first
        val fare = HitchJourneyActions.paxTrip(guid)!!.get("payAmount").asInt

        HelloRouter.build(app, "/hitch/order/detail?orderGuid=$guid").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(HitchOrderDetailPassengerConfirmActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val pay = activity.findViewById<TextView>(R.id.tvMain)
        assertTrue(HomepageTestSupport.idleUntil { pay.text.endsWith("${fare.zeroFenToYuan()}元") })

        pay.performClick()
        assertTrue(HomepageTestSupport.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.pay_btn) != null })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pay_btn)!!.performClick()
        assertTrue(HomepageTestSupport.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.actionTv) != null })
        assertEquals(HitchJourneyActions.STATUS_PAID, HitchJourneyActions.paxTrip(guid)!!.get("status").asInt)
        shadowOf(app).clearNextStartedActivities()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.actionTv)!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))  // the cashier tells the page after its success view closes
        assertTrue(HomepageTestSupport.idleUntil {
            shadowOf(app).peekNextStartedActivity()?.component?.className == HitchOrderDetailPassengerActivity::class.java.name
        })
    }

    /** A paid trip's 我已上车 asks its question in a sheet; once aboard, the page no longer offers 取消行程. */
    @Test
    fun theBoardingSheetAsksItsQuestionAndBoardingEndsTheOfferToCancel() {
        val passenger = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        val guid = HomepageTestSupport.invitedTrip(passenger, Backend.store.userByMobile("13900000077"), "2030-01-01 08:00").first
        HitchJourneyActions.markPaid(guid)

        HelloRouter.build(app, "/hitch/order/detail?orderGuid=$guid").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(HitchOrderDetailPassengerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val operations = activity.findViewById<ViewGroup>(R.id.operationView)
        assertTrue(HomepageTestSupport.idleUntil { HomepageTestSupport.findText(operations, "取消行程") != null })
        activity.findViewById<TextView>(R.id.tvMain).performClick()
        val fragments = activity.supportFragmentManager
        assertTrue(HomepageTestSupport.idleUntil { fragments.fragments.any { it is HitchPassengerConfirmOnCarDialog && it.view != null } })
        val sheet = fragments.fragments.first { it is HitchPassengerConfirmOnCarDialog }.requireView()
        assertEquals("您已上车了吗？", sheet.findViewById<TextView>(R.id.tvTitle).text.toString())
        sheet.findViewById<View>(R.id.tvRightButton).performClick()

        assertTrue(HomepageTestSupport.idleUntil { activity.findViewById<TextView>(R.id.tvMain).text.toString() == "确认到达目的地" })
        assertTrue(HomepageTestSupport.idleUntil { HomepageTestSupport.findText(operations, "取消行程") == null })
    }

    /** Once the driver is at the start, the banner tells of it and the rule of a fee to cancel before boarding still shows. */
    @Test
    fun atTheDriversArrivalTheBannerTellsOfIt() {
        val passenger = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        val driver = Backend.store.userByMobile("13900000077")
        val (guid, route) = HomepageTestSupport.invitedTrip(passenger, driver, "2030-01-01 08:00")
        HitchJourneyActions.markPaid(guid)
        HomepageTestSupport.callHitch(driver, "hitch.driver.arriveStartPlace", JsonObject().apply {
            addProperty("driverJourneyGuid", route); addProperty("passengerJourneyGuid", guid)
        })

        HelloRouter.build(app, "/hitch/order/detail?orderGuid=$guid").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(HitchOrderDetailPassengerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val banner = activity.findViewById<View>(R.id.waistBar)
        assertTrue(HomepageTestSupport.idleUntil { HomepageTestSupport.texts(banner) == listOf("车主已到达上车点") })
        assertTrue(activity.findViewById<TextView>(R.id.tvRuleBar).text.contains("上车前取消可能产生费用"))
    }

    /** A trip under way shows the call to the driver and ends with 确认到达目的地; once it is over, the rating. */
    @Test
    fun aTripUnderWayOffersTheCallAndAFinishedOneTheRating() {
        val passenger = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        val guid = HomepageTestSupport.invitedTrip(passenger, Backend.store.userByMobile("13900000077"), "2030-01-01 08:00").first
        HitchJourneyActions.markPaid(guid)
        HomepageTestSupport.callHitch(passenger, "hitch.passenger.getOnCar", JsonObject().apply { addProperty("orderGuid", guid) })

        HelloRouter.build(app, "/hitch/order/detail?orderGuid=$guid").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(HitchOrderDetailPassengerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        HomepageTestSupport.idleUntil { HomepageTestSupport.texts(activity.window.decorView).any { it.contains("外滩") } }
        // aboard, no rule of a fee to cancel before boarding
        assertTrue(HomepageTestSupport.idleUntil { HomepageTestSupport.texts(activity.findViewById(R.id.waistBar)) == listOf("行程中，请系好安全带") })
        assertTrue(!activity.findViewById<View>(R.id.tvRuleBar).isShown)
        val callButton = activity.findViewById<ImageView>(R.id.ivCall)
        assertTrue(callButton.isShown && callButton.drawable != null)
        assertTrue(!activity.findViewById<View>(R.id.ivStarFive).isShown)

        val main = activity.findViewById<TextView>(R.id.tvMain)
        assertEquals("确认到达目的地", main.text.toString())
        main.performClick()
        HomepageTestSupport.idleUntil { activity.supportFragmentManager.fragments.any { it is HitchConfirmDialog && it.view != null } }
        activity.supportFragmentManager.fragments.first { it is HitchConfirmDialog }.requireView().findViewById<View>(R.id.tvSimpleDialogPositive).performClick()
        assertTrue(HomepageTestSupport.idleUntil { activity.findViewById<View>(R.id.ivStarFive).isShown })
        assertEquals(HitchJourneyActions.STATUS_DONE, HitchJourneyActions.paxTrip(guid)!!.get("status").asInt)
    }

    @Test
    fun afterTheTripThePassengerRatesTheDriverFromTheDetail() {
        val passenger = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        val guid = HomepageTestSupport.invitedTrip(passenger, Backend.store.userByMobile("13900000077"), "2030-01-01 08:00").first
        HitchJourneyActions.markPaid(guid)
        HomepageTestSupport.callHitch(passenger, "hitch.passenger.getOnCar", JsonObject().apply { addProperty("orderGuid", guid) })
        HomepageTestSupport.callHitch(passenger, "hitch.passenger.arriveDestination", JsonObject().apply { addProperty("orderGuid", guid) })

        HelloRouter.build(app, "/hitch/order/detail?orderGuid=$guid").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(HitchOrderDetailPassengerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        HomepageTestSupport.idleUntil { HomepageTestSupport.texts(activity.window.decorView).any { it.contains("外滩") } }
        activity.findViewById<View>(R.id.ivStarFive).performClick()
        HomepageTestSupport.idleUntil { ShadowDialog.getLatestDialog() is EvaluateDialog }
        val dialog = ShadowDialog.getLatestDialog() as EvaluateDialog
        dialog.findViewById<ViewGroup>(R.id.markStarView)!!.getChildAt(3).performClick()
        dialog.findViewById<View>(R.id.submitTv)!!.performClick()

        HomepageTestSupport.idleUntil { HitchJourneyActions.paxTrip(guid)!!.has("comment") }
        assertEquals(4, HitchJourneyActions.paxTrip(guid)!!.getAsJsonObject("comment").get("commentScore").asInt)
    }

    @Test
    fun theCallButtonOffersThePhoneCallAndDialsTheDriver() {
        val passenger = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        HitchSp.getDataSp().hitchABTestConfig = """{"voice.call.entrance":1}"""
        val guid = HomepageTestSupport.invitedTrip(passenger, Backend.store.userByMobile("13900000077"), "2030-01-01 08:00").first
        HitchJourneyActions.markPaid(guid)
        // the signed-in user's IM is connected (the portal does it on resume)
        HitchImManager.connect(app, object : ImConnectCallback {
            override fun onConnectSuccess() {}
            override fun onConnectFail(errMsg: String?) {}
        })
        HomepageTestSupport.idleUntil { ImManager.getConnectionStatusValue() in 0..1 }

        HelloRouter.build(app, "/hitch/order/detail?orderGuid=$guid").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(HitchOrderDetailPassengerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        HomepageTestSupport.idleUntil { HomepageTestSupport.texts(activity.window.decorView).any { it.contains("外滩") } }
        activity.findViewById<View>(R.id.ivCall).performClick()
        val fragments = activity.supportFragmentManager
        HomepageTestSupport.idleUntil { fragments.fragments.any { it is HitchCallDialog } }
        // the sheet's buttons ignore a tap within half a second of the last one
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        fragments.fragments.first { it is HitchCallDialog }.requireView().findViewById<View>(R.id.llCallPhone).performClick()
        HomepageTestSupport.idleUntil { fragments.fragments.any { it is CallConfirmDialog && it.view != null } }
        val confirm = fragments.fragments.first { it is CallConfirmDialog }.requireView()
        // only its labelled buttons show
        assertTrue(!confirm.findViewById<View>(R.id.tvSimpleDialogConfirm).isShown)
        confirm.findViewById<View>(R.id.tvSimpleDialogPositive).performClick()

        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_DIAL }
        assertEquals("tel:13900000077", shadowOf(app).nextStartedActivity.data.toString())

        // the call is on record: the next call of this trip is placed without asking again
        assertTrue(HomepageTestSupport.idleUntil { Backend.store.table("hitchTrip.im").values.any { it.get("orderGuid").asString == guid } })
        HomepageTestSupport.idleUntil { fragments.fragments.none { it is HitchCallDialog || it is CallConfirmDialog } }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.ivCall).performClick()
        HomepageTestSupport.idleUntil { fragments.fragments.any { it is HitchCallDialog } }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        fragments.fragments.first { it is HitchCallDialog }.requireView().findViewById<View>(R.id.llCallPhone).performClick()
        assertTrue(HomepageTestSupport.idleUntil { fragments.fragments.none { it is HitchCallDialog } })
        assertTrue(fragments.fragments.none { it is CallConfirmDialog })
    }

    /** A cancelled trip that the server published again offers 查看订单, and a tap opens the new trip. */
    @Test
    fun aCancelledTripsViewOrderOpensTheTripPublishedAgain() {
        val passenger = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        val guid = HomepageTestSupport.invitedTrip(passenger, Backend.store.userByMobile("13900000077"), "2030-01-01 08:00").first
        HitchJourneyActions.paxTrip(guid)!!.addProperty("status", HitchJourneyActions.STATUS_CANCELLED)
        val again = HomepageTestSupport.invitedTrip(passenger, Backend.store.userByMobile("13900000077"), "2030-01-01 08:00").first
        HitchJourneyActions.paxTrip(guid)!!.addProperty("autoPreOrderGuid", again)

        HelloRouter.build(app, "/hitch/order/detail?orderGuid=$guid").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(HitchOrderDetailPassengerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val main = activity.findViewById<TextView>(R.id.tvMain)
        assertTrue(HomepageTestSupport.idleUntil { main.text.toString() == "查看订单" })
        main.performClick()
        assertTrue(HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        assertEquals(again, shadowOf(app).nextStartedActivity.getStringExtra(HitchOrderDetailPassengerActivityHelper.EXTRA_ORDER_GUID))
    }

    /** The question before a call to the driver stays open when the page is made again (a rotation). */
    @Test
    fun theCallQuestionStaysOpenThroughARotation() {
        val passenger = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        val guid = HomepageTestSupport.invitedTrip(passenger, Backend.store.userByMobile("13900000077"), "2030-01-01 08:00").first
        HitchJourneyActions.markPaid(guid)

        HelloRouter.build(app, "/hitch/order/detail?orderGuid=$guid").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val page = Robolectric.buildActivity(HitchOrderDetailPassengerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        HomepageTestSupport.idleUntil { HomepageTestSupport.texts(page.get().window.decorView).any { it.contains("外滩") } }
        page.get().findViewById<View>(R.id.ivCall).performClick()
        assertTrue(HomepageTestSupport.idleUntil { page.get().supportFragmentManager.fragments.any { it is CallDriverDialog } })
        page.recreate()
        assertTrue(page.get().supportFragmentManager.fragments.any { it is CallDriverDialog })
    }

    /** The question before confirming the arrival, its page made again (a rotation), closes; asked again, it confirms. */
    @Test
    fun theArrivalQuestionClosesThroughARotation() {
        val passenger = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        val guid = HomepageTestSupport.invitedTrip(passenger, Backend.store.userByMobile("13900000077"), "2030-01-01 08:00").first
        HitchJourneyActions.markPaid(guid)
        HomepageTestSupport.callHitch(passenger, "hitch.passenger.getOnCar", JsonObject().apply { addProperty("orderGuid", guid) })

        HelloRouter.build(app, "/hitch/order/detail?orderGuid=$guid").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val page = Robolectric.buildActivity(HitchOrderDetailPassengerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        assertTrue(HomepageTestSupport.idleUntil { page.get().findViewById<TextView>(R.id.tvMain).text.toString() == "确认到达目的地" })
        page.get().findViewById<View>(R.id.tvMain).performClick()
        assertTrue(HomepageTestSupport.idleUntil { page.get().supportFragmentManager.fragments.any { it is HitchConfirmDialog } })

        page.recreate()
        assertTrue(HomepageTestSupport.idleUntil { page.get().supportFragmentManager.fragments.none { it is HitchConfirmDialog } })
        assertTrue(HomepageTestSupport.idleUntil { page.get().findViewById<TextView>(R.id.tvMain).text.toString() == "确认到达目的地" })
        page.get().findViewById<View>(R.id.tvMain).performClick()
        HomepageTestSupport.idleUntil { page.get().supportFragmentManager.fragments.any { it is HitchConfirmDialog && it.view != null } }
        page.get().supportFragmentManager.fragments.first { it is HitchConfirmDialog }.requireView().findViewById<View>(R.id.tvSimpleDialogPositive).performClick()
        assertTrue(HomepageTestSupport.idleUntil { HitchJourneyActions.paxTrip(guid)!!.get("status").asInt == HitchJourneyActions.STATUS_DONE })
    }

    /** The pooled journeys' sheet, its page made again (a rotation), lists the same journeys. */
    @Test
    fun thePooledJourneysSheetKeepsItsJourneysThroughARotation() {
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val peer = DriverPaxJourney().apply { name = "王先生" }
        HitchPeerPaxDialog(listOf(peer), null, hashMapOf()).show(page.get().supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()

        page.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = page.get().supportFragmentManager.fragments.filterIsInstance<HitchPeerPaxDialog>().single()
        assertTrue(sheet.requireView().findViewById<TextView>(R.id.tvSimpleDialogContent).text.startsWith("王先生"))
    }

    /** A passenger trip that [driver]'s route invited (as the stand-in's own actions make it). */

}
