package com.cytavel.transitcode

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.alipay.android.phone.inside.service.InsideOperationService
import com.cytavel.transitcode.business.card.activity.TransitAllCardActivity
import com.cytavel.transitcode.business.main.fragment.TransitMainCodeFragment
import com.cytavel.transitcode.business.main.fragment.TransitMainFragment
import com.cytavel.transitcode.business.main.fragment.TransitMainGuideFragmentNew
import com.cytavel.transitcode.core.TransitCodeDataHolder
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.TransitActions

/** TRANSIT-2: the ride-code home authorises the wallet, claims the chosen city card and shows its QR code. */
@RunWith(RobolectricTestRunner::class)
class TransitMainActivityTest {

    @After
    fun tearDown() {
        InsideOperationService.setWalletInstalledForTest(false)
        Backend.stop()
    }

    private fun childOf(activity: TransitMainActivity): Fragment? {
        val main = activity.supportFragmentManager.fragments.firstOrNull { it is TransitMainFragment } ?: return null
        return main.childFragmentManager.fragments.lastOrNull { it.isVisible }
    }

    @Test
    fun authorisesClaimsTheCardAndShowsItsCode() {
        val user = TransitTestSupport.signIn()
        TransitTestSupport.addHangzhou()
        InsideOperationService.setWalletInstalledForTest(true)

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("hellofreight://freight.com/transitcode/home"))
        val activity = Robolectric.buildActivity(TransitMainActivity::class.java, intent).setup().get()
        // no wallet token yet: the guide asks for a card (no location to match one)
        assertTrue(TransitTestSupport.idleUntil { childOf(activity) is TransitMainGuideFragmentNew })
        val guide = childOf(activity) as TransitMainGuideFragmentNew
        assertTrue(Backend.received("scan.bus.auth.biz").isNotEmpty())

        // the user picks Hangzhou's card on the city-card page
        guide.requireView().findViewById<Button>(R.id.transit_button_active).performClick()
        assertEquals(TransitAllCardActivity::class.java.name,
            shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
        // the city cards were loaded when the page opened
        assertTrue(TransitTestSupport.idleUntil { TransitCodeDataHolder.obtainCityCards() != null })
        val card = TransitCodeDataHolder.obtainCityCards()!!.scanBusCards.flatMap { it.cardTypes }.first { it.type == TransitTestSupport.HANGZHOU_CARD }
        TransitCodeDataHolder.updateCurrentCard(activity, card, "杭州", "0571")
        guide.onActivityResult(15100, 15900, null)
        val active = guide.requireView().findViewById<Button>(R.id.transit_button_active)
        assertEquals("免费领卡", active.text.toString())

        // claiming: the wallet authorises, the server keeps the token, the wallet claims the card, the code shows
        active.performClick()
        assertTrue(TransitTestSupport.idleUntil { childOf(activity) is TransitMainCodeFragment })
        val code = childOf(activity) as TransitMainCodeFragment
        assertTrue(TransitTestSupport.idleUntil {
            code.view?.findViewById<ImageView>(R.id.ivTransitCode)?.drawable is BitmapDrawable
        })
        assertNotNull(Backend.store.table(TransitActions.TOKENS)[user.guid])
        // the first-card report goes out after the code shows (from the wallet's thread)
        assertTrue(TransitTestSupport.idleUntil { Backend.received("scan.bus.order.firstorder").isNotEmpty() })
        assertEquals("1", Backend.received("scan.bus.order.firstorder").last().string("success"))
    }
}
