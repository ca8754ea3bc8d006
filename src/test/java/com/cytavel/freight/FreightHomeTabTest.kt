package com.cytavel.freight

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.freight.grabOrder.FreightGrabOrderFragment
import com.cytavel.freight.grabOrder.ui.state.FreightGrabOrderBaseCardDetail
import com.cytavel.freight.grabOrder.FreightDriverAuthFragment
import com.cytavel.freight.ui.main.FreightMainFragment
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
import org.robolectric.android.controller.ActivityController
import standin.backend.Backend
import standin.backend.parts.FreightActions
import standin.backend.parts.FreightActions.str

/**
 * The home tab asks the cloud page whether the driver is certified; a certified driver gets the grab-order
 * list of the open orders around, an uncertified one the certification page.
 */
@RunWith(RobolectricTestRunner::class)
class FreightHomeTabTest {

    private var home: ActivityController<FragmentActivity>? = null

    @After
    fun tearDown() {
        // the page's view model leaves the app's login broadcasts only when the page is destroyed
        home?.pause()?.stop()?.destroy()
        Backend.stop()
    }

    private fun openHomeTab(): FragmentActivity {
        FreightTestSupport.startCti()
        home = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = home!!.get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, FreightMainFragment(), "home").commitNow()
        return activity
    }

    private fun grabFragment(activity: FragmentActivity): FreightGrabOrderFragment? =
        activity.supportFragmentManager.findFragmentByTag("home")?.childFragmentManager?.fragments
            ?.filterIsInstance<FreightGrabOrderFragment>()?.firstOrNull()

    @Test
    fun certifiedDriverGetsTheOpenOrdersAroundAsCards() {
        FreightTestSupport.signIn()
        val activity = openHomeTab()
        assertTrue(FreightTestSupport.idleUntil {
            grabFragment(activity)?.freightAdapter?.data?.any { it is FreightGrabOrderBaseCardDetail } == true
        })
        val shown = grabFragment(activity)!!.freightAdapter.data.filterIsInstance<FreightGrabOrderBaseCardDetail>()
            .map { it.passengerOrderNo }.toSet()
        val open = FreightActions.openOrders(Backend.store).map { it.str("orderNo") }.toSet()
        assertEquals(open, shown)
        val list = grabFragment(activity)!!.requireView().findViewById<RecyclerView>(com.jingyao.freight.R.id.grabOrderRecyclerView)
        assertTrue(list.adapter!!.itemCount >= shown.size)
    }

    /** A tap on a card's address, as on the rest of the card, opens that order's page. */
    @Test
    fun aTapOnACardsAddressOpensTheOrder() {
        FreightTestSupport.signIn()
        val activity = openHomeTab()
        assertTrue(FreightTestSupport.idleUntil {
            grabFragment(activity)?.requireView()?.findViewById<android.view.View>(com.jingyao.freight.R.id.tvDepartureAddress) != null
        })
        val card = grabFragment(activity)!!.freightAdapter.data.filterIsInstance<FreightGrabOrderBaseCardDetail>().first()
        grabFragment(activity)!!.requireView().findViewById<android.view.View>(com.jingyao.freight.R.id.tvDepartureAddress).performClick()
        val app = RuntimeEnvironment.getApplication()
        assertTrue(FreightTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        assertEquals(card.passengerOrderNo, shadowOf(app).nextStartedActivity.data?.getQueryParameter("passengerJourneyId"))
    }

    @Test
    fun uncertifiedDriverGetsTheCertificationPage() {
        val user = FreightTestSupport.signIn()
        user.extra.addProperty("freightCertified", false)
        val activity = openHomeTab()
        assertTrue(FreightTestSupport.idleUntil {
            activity.supportFragmentManager.findFragmentByTag("home")!!.childFragmentManager.fragments
                .any { it is FreightDriverAuthFragment }
        })
    }
}
