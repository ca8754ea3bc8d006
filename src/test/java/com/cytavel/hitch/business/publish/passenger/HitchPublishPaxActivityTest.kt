package com.cytavel.hitch.business.publish.passenger

import android.net.Uri
import android.view.View
import android.widget.TextView
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.business.publish.passenger.dialog.HitchPaxPublishDateTimeDialog
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction
import com.cytavel.hitch.business.publish.passenger.ui.state.TravelersPeopleInfo
import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jingyao.freight.R
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import org.robolectric.shadows.ShadowDialog
import standin.backend.parts.HitchJourneyActions
import standin.backend.parts.HitchPublishActions

/** The passenger posts a trip on "/hitch/pax/publish": addresses, fares, time, travellers, publish. */
@RunWith(RobolectricTestRunner::class)
class HitchPublishPaxActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private val start = HitchRouteAddress("121.4737", "31.2304", "上海市黄浦区人民广场", "人民广场", "021", "上海", "310101", "p1")
    private val end = HitchRouteAddress("121.5998", "31.2397", "上海市浦东新区张江", "张江", "021", "上海", "310115", "p2")

    @After
    fun tearDown() {
        Backend.stop()
        DateTimeUtils.setCurrentMillisSystem()
    }

    /** Opens the page for the route [start] to [end], after [before] has filled the server. */
    private fun open(before: () -> Unit = {}): HitchPublishPaxActivity {
        HomepageTestSupport.backend(signedIn = true)
        before()
        UserTestSupport.registerRouter()
        val gson = Gson()
        HelloRouter.build(app, "/hitch/pax/publish?key_start_address=" + Uri.encode(gson.toJson(start)) +
            "&key_end_address=" + Uri.encode(gson.toJson(end))).start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HitchPublishPaxActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(HitchPublishPaxActivity::class.java, intent).setup().get()
    }

    /** Waits until the page shows the addresses it was opened with (it reads them off the main thread): a fare asked before goes without them. */
    private fun addressesShown(page: HitchPublishPaxActivity) = HomepageTestSupport.idleUntil {
        page.findViewById<TextView>(R.id.tvPaxStart).text.toString() == "人民广场" && page.findViewById<TextView>(R.id.tvPaxEnd).text.toString() == "张江"
    }

    /**
     * The page's own first fare request is not sent when the page reads its addresses before it is started (no state yet):
     * once they show, the fare is asked again, as the page does when its activity dialog closes, and waited for.
     */
    private fun fareShown(page: HitchPublishPaxActivity): Boolean {
        assertTrue(addressesShown(page))
        page.mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.RefreshPriceAgg)
        return HomepageTestSupport.idleUntil { page.mHitchPublishPaxViewModel.uiState.value?.inquiryState == 2 }
    }

    @Test
    fun aTripIsPostedAndItsOrderOpens() {
        val page = open()
        val vm = page.mHitchPublishPaxViewModel
        assertTrue(addressesShown(page))

        val departure = System.currentTimeMillis() + 3 * 3600_000L
        vm.submitAction(HitchPublishPaxUIAction.TravelTimeUpdate(departure, departure + 1800_000L, 0, null, false))
        vm.submitAction(HitchPublishPaxUIAction.TravelersUpdate(TravelersPeopleInfo(adults = 2)))
        assertTrue(HomepageTestSupport.idleUntil { vm.uiState.value?.let { it.inquiryState == 2 && it.travelers.count == 2 } == true })
        assertEquals(listOf(2, 3), vm.uiState.value!!.skuList.map { it.skuType })
        assertEquals("2人", page.findViewById<TextView>(R.id.tvPaxPeople).text.toString())

        shadowOf(app).clearNextStartedActivities()
        page.findViewById<TextView>(R.id.tvPaxPublish).performClick()
        assertTrue(HomepageTestSupport.idleUntil { Backend.received("hitch.passenger.publishJourney").isNotEmpty() })
        val guid = Backend.received("hitch.passenger.publishJourney").let { _ ->
            HomepageTestSupport.idleUntil { page.isFinishing }
            Backend.store.table("hitchTrip.pax").keys.single()
        }
        val trip = HitchJourneyActions.paxTrip(guid)!!
        assertEquals("人民广场", trip.getAsJsonObject("startPosition").get("shortAddr").asString)
        assertEquals("张江", trip.getAsJsonObject("endPosition").get("shortAddr").asString)
        assertEquals(2, trip.get("passengerCount").asInt)
        // prepaid for both, as the fare was quoted
        assertEquals(2 * HitchJourneyActions.fare(trip.getAsJsonObject("startPosition"), trip.getAsJsonObject("endPosition")), trip.get("payAmount").asInt)
        assertTrue(page.isFinishing)
    }

    /** On this page: a passenger who owes a cancellation fee is stopped by the notice of the fee, which leads to that journey. */
    @Test
    fun anUnpaidFeeStopsThePostWithItsNotice() {
        val page = open()
        HitchPublishActions.addUnpaid(Backend.store.userByMobile("13900000002"), "pax-owed", "", 1, 1500)
        val vm = page.mHitchPublishPaxViewModel
        assertTrue(addressesShown(page))
        val departure = System.currentTimeMillis() + 3 * 3600_000L
        vm.submitAction(HitchPublishPaxUIAction.TravelTimeUpdate(departure, departure + 1800_000L, 0, null, false))
        vm.submitAction(HitchPublishPaxUIAction.TravelersUpdate(TravelersPeopleInfo(adults = 1)))
        assertTrue(HomepageTestSupport.idleUntil { vm.uiState.value?.let { it.inquiryState == 2 && it.travelers.count == 1 } == true })

        page.findViewById<TextView>(R.id.tvPaxPublish).performClick()
        // the notice (a loading dialog of the page may come up over it)
        val notice = { ShadowDialog.getShownDialogs().lastOrNull { it.findViewById<View>(R.id.tv_confirm) != null } }
        assertTrue(UserTestSupport.idleUntil { notice() != null })
        assertTrue(notice()!!.findViewById<TextView>(R.id.tv_title).text.contains("15"))
        assertTrue(Backend.store.table("hitchTrip.pax").isEmpty())

        shadowOf(app).clearNextStartedActivities()
        notice()!!.findViewById<View>(R.id.tv_confirm).performClick()
        val detail = shadowOf(app).nextStartedActivity
        assertEquals("pax-owed", detail.getStringExtra(HitchOrderDetailPassengerActivityHelper.EXTRA_ORDER_GUID))
    }

    /** In the morning rush the server's time config names, a start sooner than the rush allows shows its tip in the time dialog. */
    @Test
    fun aStartTooSoonInTheMorningRushShowsItsTip() {
        // a morning hour, so the rush's earliest start falls on the same day
        DateTimeUtils.setCurrentMillisFixed(DateTime.now().withTime(8, 0, 0, 0).millis)
        val page = open {
            Backend.store.table("hitch.panel/hitch.common.timeConfig")[""] = JsonObject().apply {
                add("morningRushTimeConfig", JsonObject().apply {
                    addProperty("hasMorningRush", true); addProperty("contentText", "早高峰时段拥堵，请早些出发")
                    addProperty("innerMorningRushRecommendInterval", 30); addProperty("crossMorningRushRecommendInterval", 30)
                })
            }
        }
        // with no time chosen yet, the page asks for one first
        fun dialog() = page.supportFragmentManager.fragments.filterIsInstance<HitchPaxPublishDateTimeDialog>().firstOrNull { it.view != null }
        assertTrue(HomepageTestSupport.idleUntil { dialog() != null })
        val view = dialog()!!.requireView()
        // the passenger picks the first time the wheel offers, well within the rush's 30 minutes
        view.findViewById<HitchDateWheelView>(R.id.startTimeView).updateSelectedTime(DateTime.now())
        assertTrue(HomepageTestSupport.idleUntil { Backend.received("hitch.passenger.checkConflictJourney").isNotEmpty() })
        assertTrue(HomepageTestSupport.idleUntil { view.findViewById<TextView>(R.id.tvSubTitle).text.toString() == "早高峰时段拥堵，请早些出发" })
    }

    /** Signs a passenger in (new valuation page) and gives the route of the trips posted again, three hours ahead. */
    private fun signedInWithRoute(): HitchRoute {
        HomepageTestSupport.backend(signedIn = true)
        HitchSp.getExperimentSp().paxValuatePageAb = 1
        return HitchRoute(startAddress = start, endAddress = end, passengerCount = 1).apply {
            startTimeStamp = (System.currentTimeMillis() + 3 * 3600_000L).toString()
        }
    }

    /** A cancelled trip posted again (its order page's "post again"): the page re-posts it, naming the old order. */
    @Test
    fun aTripPostedAgainNamesItsOldOrder() {
        val route = signedInWithRoute()
        HitchPaxPublishManager.startRecreate(app, HitchPaxPublishEntity(hitchRoute = route, orderId = "pax-old", pubSource = "1"))
        val page = Robolectric.buildActivity(HitchPublishPaxActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(fareShown(page))

        page.findViewById<TextView>(R.id.tvPaxPublish).performClick()
        assertTrue(HomepageTestSupport.idleUntil { Backend.received("hitch.passenger.rePublishJourney").isNotEmpty() })
        val sent = Backend.received("hitch.passenger.rePublishJourney").single()
        assertEquals("pax-old", sent.string("oldPaxOrderGuid"))
        assertEquals("pax-old", sent.string("oldPaxJourneyGuid"))
        assertTrue(Backend.received("hitch.passenger.publishJourney").isEmpty())
    }

    /** "Post again" from the passenger's order page (sources "2" and "3", as that page gives them) posts a new trip. */
    @Test
    fun aTripPostedAgainFromItsOrderPageIsPostedNew() {
        val route = signedInWithRoute()
        HitchPaxPublishManager.publish(app, HitchPaxPublishEntity(hitchRoute = route, isRecreate = true, orderId = "pax-old", pubSource = "2", newSource = "3"))
        val page = Robolectric.buildActivity(HitchPublishPaxActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(fareShown(page))

        page.findViewById<TextView>(R.id.tvPaxPublish).performClick()
        assertTrue(HomepageTestSupport.idleUntil { Backend.received("hitch.passenger.publishJourney").isNotEmpty() })
        assertTrue(Backend.received("hitch.passenger.rePublishJourney").isEmpty())
    }
}
