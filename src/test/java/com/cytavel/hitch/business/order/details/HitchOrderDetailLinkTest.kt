package com.cytavel.hitch.business.order.details

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.bundlelibrary.scheme.SchemeConfig
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerConfirmActivity
import com.cytavel.hitch.business.scheme.HitchSchemeActivity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.userbundle.UserTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.Store
import standin.backend.parts.HitchJourneyActions

/** The order links forward to the page the order's state calls for. */
@RunWith(RobolectricTestRunner::class)
class HitchOrderDetailLinkTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var passenger: Store.User
    private lateinit var trip: String
    private lateinit var route: String

    @Before
    fun setUp() {
        passenger = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        val invited = HomepageTestSupport.invitedTrip(passenger, Backend.store.userByMobile("13900000077"))
        trip = invited.first
        route = invited.second
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun thePassengerLinksOpenThePageOfTheOrdersState() {
        // a driver's invitation link: the invited trip waits for the passenger's confirmation
        assertEquals(HitchOrderDetailPassengerConfirmActivity::class.java.name,
            open("/super_hitch_detail?driverJourneyGuid=$route&paxHistoryJourneyGuid=$trip", HitchPassengerDetailSchemeActivity::class.java).component?.className)
        // the match link of a paid trip: its detail
        HitchJourneyActions.markPaid(trip)
        assertEquals(HitchOrderDetailPassengerActivity::class.java.name,
            open("/hitch_match?type=1&orderId=$trip", HitchPassengerSchemeActivity::class.java).component?.className)
    }

    @Test
    fun theEnterDetailLinkOpensThePassengersOrTheDriversPage() {
        assertEquals(HitchOrderDetailPassengerConfirmActivity::class.java.name,
            open("/hitch_enter_detail?type=1&passengerOrderId=$trip&from=2", null).component?.className)
        val driverPage = open("/hitch_enter_detail?type=2&passengerOrderId=$trip&driverOrderId=$route&from=2", null)
        assertEquals(HitchOrderDetailDriverActivity::class.java.name, driverPage.component?.className)
        assertEquals(trip, driverPage.getStringExtra(HitchOrderDetailDriverActivity.KEY_PAX_GUID))
        assertEquals(route, driverPage.getStringExtra(HitchOrderDetailDriverActivity.KEY_DRIVER_GUID))
    }

    /** Opens the app link of [path] in the carpool dispatcher, then in the [forwarder] it hands over to; answers the page started last. */
    private fun open(path: String, forwarder: Class<out Activity>?): Intent {
        AppState.getInstance().setTopActivity(PortalActivity::class.java.name)
        Robolectric.buildActivity(HitchSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(SchemeConfig.getSchemeUrl(path)))).setup()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        var next = shadowOf(app).nextStartedActivity
        if (forwarder != null) {
            assertEquals(forwarder.name, next.component?.className)
            Robolectric.buildActivity(forwarder, next).setup()
            HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
            next = shadowOf(app).nextStartedActivity
        }
        return next
    }

}
