package com.cytavel.hitch.business.publish

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.phone.HitchConfirmPhoneActivity
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.userbundle.UserTestSupport
import com.jingyao.freight.R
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
import standin.backend.Store
import com.google.gson.JsonObject
import standin.backend.parts.HitchConfigActions
import standin.backend.parts.HitchJourneyActions
import standin.backend.parts.HitchPublishActions
import org.robolectric.shadows.ShadowDialog

/** The passenger posts a trip on the older page (when the fare-options page is off for the user). */
@RunWith(RobolectricTestRunner::class)
class HitchPublishPassengerMainActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    /** A tap of the panel (which takes no second tap within half a second). */
    private fun tap(view: View) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        view.performClick()
    }

    /** Taps the confirm button of the dialog the page shows on top. */
    private fun confirmDialog(page: HitchPublishPassengerMainActivity) {
        var sure: View? = null
        assertTrue(HomepageTestSupport.idleUntil {
            sure = page.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()
                ?.view?.findViewById(R.id.tvPickerSure)
            sure != null
        })
        sure!!.performClick()
        HomepageTestSupport.idleUntil { page.supportFragmentManager.fragments.none { it is DialogFragment && it.isVisible } }
    }

    /** The older page opened the way the program opens it, with time and travellers picked in its dialogs. */
    private fun openAndFill(user: Store.User, phoneVerified: Boolean = true): HitchPublishPassengerMainActivity {
        if (phoneVerified) verifyPhone(user)
        HitchSp.getExperimentSp().paxValuatePageAb = 2
        val start = HitchRouteAddress("121.4737", "31.2304", "上海市黄浦区人民广场", "人民广场", "021", "上海", "310101", "p1")
        val end = HitchRouteAddress("121.5998", "31.2397", "上海市浦东新区张江", "张江", "021", "上海", "310115", "p2")
        HitchPaxPublishManager.publish(app, HitchPaxPublishEntity(startAddress = start, endAddress = end))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HitchPublishPassengerMainActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(HitchPublishPassengerMainActivity::class.java, intent).setup().get()

        tap(page.findViewById(R.id.llTime))
        confirmDialog(page)
        tap(page.findViewById(R.id.llPeopleCount))
        confirmDialog(page)
        assertTrue(page.findViewById<TextView>(R.id.tvTime).text.isNotEmpty())
        return page
    }

    private fun verifyPhone(user: Store.User) {
        Backend.store.table("hitch.phoneVerified")[user.guid] = JsonObject()  // as the phone confirmation leaves it
    }

    private fun point(lat: String, lon: String) = JsonObject().apply { addProperty("lat", lat); addProperty("lon", lon) }

    @Test
    fun aTripIsPostedFromTheOlderPage() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        val page = openAndFill(user, phoneVerified = false)
        // the fare of the route shows on its cards
        val fare = formatMoney(HitchJourneyActions.fare(point("31.2304", "121.4737"), point("31.2397", "121.5998")))
        assertTrue(HomepageTestSupport.idleUntil { HomepageTestSupport.texts(page.findViewById(R.id.publishSelector)).contains(fare) })

        // a phone not yet confirmed: the phone check opens, and once it is passed the trip is posted
        tap(page.findViewById(R.id.llPublish))
        assertTrue(HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        assertEquals(HitchConfirmPhoneActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        verifyPhone(user)
        tap(page.findViewById(R.id.llPublish))
        assertTrue(HomepageTestSupport.idleUntil { Backend.store.table("hitchTrip.pax").isNotEmpty() })
        val trip = HitchJourneyActions.paxTrip(Backend.store.table("hitchTrip.pax").keys.single())!!
        assertEquals("人民广场", trip.getAsJsonObject("startPosition").get("shortAddr").asString)
        assertEquals("张江", trip.getAsJsonObject("endPosition").get("shortAddr").asString)
        assertTrue(trip.get("planStartTime").asString.isNotEmpty())
        assertTrue(HomepageTestSupport.idleUntil { page.isFinishing })
    }

    /** A passenger who owes a cancellation fee is stopped; the notice shows the fee and leads to that journey. */
    @Test
    fun anUnpaidFeeStopsThePostAndLeadsToItsJourney() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        HitchPublishActions.addUnpaid(user, "pax-owed", "", 1, 1500)
        val page = openAndFill(user)

        tap(page.findViewById(R.id.llPublish))
        assertTrue(HomepageTestSupport.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_confirm) != null })
        val notice = ShadowDialog.getLatestDialog()
        val message = notice.findViewById<TextView>(R.id.tv_title)
        assertTrue(message.text.contains("15"))
        // the message, then 去支付 below it
        val box = message.parent as android.view.ViewGroup
        assertTrue(box.indexOfChild(message) < box.indexOfChild(notice.findViewById(R.id.tv_confirm)))
        assertTrue(Backend.store.table("hitchTrip.pax").isEmpty())

        shadowOf(app).clearNextStartedActivities()
        notice.findViewById<View>(R.id.tv_confirm).performClick()
        val detail = shadowOf(page).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals("pax-owed", detail.extras?.keySet()?.map { detail.extras?.get(it) }?.firstOrNull { it == "pax-owed" })
    }

    /** The highway remark picked, then the highway-fee scheme loads: the highway-fee tag leaves the remarks. */
    @Test
    fun theHighwayFeeTagsLeaveTheRemarksWhenTheSchemeLoads() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        val page = openAndFill(user)
        HitchConfigActions.setGrey("pax.driver.highway.fee.scheme.a", true)
        tap(page.findViewById(R.id.llAddMessage))
        var remark: View? = null
        assertTrue(HomepageTestSupport.idleUntil {
            remark = page.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()?.view?.findViewById(R.id.tvPayTollFee)
            remark != null
        })
        remark!!.performClick()
        remark!!.rootView.findViewById<View>(R.id.tvRemarkSure).performClick()
        val remarks = page.findViewById<TextView>(R.id.tvAddMessage)
        assertEquals(app.getString(R.string.hitch_trip_require_value, 1), remarks.text.toString())

        page.presenterOf().getHighWayModuleGreyScheme(true)
        assertTrue(HomepageTestSupport.idleUntil { remarks.text.toString() == app.getString(R.string.hitch_trip_require) })
    }
}
