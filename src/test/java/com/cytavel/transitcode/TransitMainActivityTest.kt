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
import com.cytavel.transitcode.core.TransitCodeOperator
import com.cytavel.userbundle.business.login.UserLoginHelper
import com.google.gson.JsonObject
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
import org.robolectric.shadows.ShadowToast
import standin.backend.Backend
import standin.backend.parts.TransitActions

/** The ride-code home authorises the wallet, claims the chosen city card and shows its QR code. */
@RunWith(RobolectricTestRunner::class)
class TransitMainActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        InsideOperationService.setWalletInstalledForTest(false)
        Backend.stop()
    }

    private fun childOf(activity: TransitMainActivity): Fragment? {
        val main = activity.supportFragmentManager.fragments.firstOrNull { it is TransitMainFragment } ?: return null
        return main.childFragmentManager.fragments.lastOrNull { it.isVisible }
    }

    /** Opens the ride-code home from its link; without a wallet token the guide asks for a card. */
    private fun openHome(): Pair<TransitMainActivity, TransitMainGuideFragmentNew> {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("hellofreight://freight.com/transitcode/home"))
        val activity = Robolectric.buildActivity(TransitMainActivity::class.java, intent).setup().get()
        assertTrue(TransitTestSupport.idleUntil { childOf(activity) is TransitMainGuideFragmentNew })
        return activity to childOf(activity) as TransitMainGuideFragmentNew
    }

    /** The user picks Hangzhou's card on the city-card page (no location to match one); returns 免费领卡. */
    private fun chooseHangzhou(activity: TransitMainActivity, guide: TransitMainGuideFragmentNew): Button {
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
        return active
    }

    @Test
    fun authorisesClaimsTheCardAndShowsItsCode() {
        val user = TransitTestSupport.signIn()
        TransitTestSupport.addHangzhou()
        InsideOperationService.setWalletInstalledForTest(true)

        val (activity, guide) = openHome()
        assertTrue(Backend.received("scan.bus.auth.biz").isNotEmpty())
        val active = chooseHangzhou(activity, guide)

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

    /** Without the wallet app, 免费领卡 says that the wallet is needed, and the guide stays. */
    @Test
    fun withoutTheWalletTheClaimAsksToInstallIt() {
        TransitTestSupport.signIn()
        TransitTestSupport.addHangzhou()
        val (activity, guide) = openHome()
        chooseHangzhou(activity, guide).performClick()
        assertTrue(TransitTestSupport.idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(activity.getString(R.string.transit_error_need_install_alipay_activate), ShadowToast.getTextOfLatestToast())
        assertTrue(childOf(activity) is TransitMainGuideFragmentNew)
    }

    /** After a sign-out, the next user's claim goes through their own wallet authorisation, not the last user's. */
    @Test
    fun theNextUserClaimsWithTheirOwnWallet() {
        val first = TransitTestSupport.signIn()
        TransitTestSupport.addHangzhou()
        InsideOperationService.setWalletInstalledForTest(true)
        // the first user authorised the wallet and claimed Hangzhou's card earlier; their home loads it, then closes
        Backend.store.table(TransitActions.TOKENS)[first.guid] = JsonObject().apply {
            addProperty("accessToken", "at-1"); addProperty("aliPayUserId", "2088001"); addProperty("authCode", "c")
        }
        TransitCodeDataHolder.accessToken = "at-1"
        TransitCodeDataHolder.aliPayUserId = "2088001"
        var claimed = false
        TransitCodeOperator.receiveTransitCard(app, "2088001", "at-1", TransitTestSupport.HANGZHOU_CARD, onSuccess = { claimed = true })
        assertTrue(TransitTestSupport.idleUntil { claimed })
        val firstHome = Robolectric.buildActivity(TransitMainActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("hellofreight://freight.com/transitcode/home"))).setup()
        assertTrue(TransitTestSupport.idleUntil { TransitCodeDataHolder.obtainMyCards()?.isNotEmpty() == true })
        firstHome.pause().stop().destroy()

        UserLoginHelper.logout(app)
        val next = TransitTestSupport.logIn("13900000022")
        val (activity, guide) = openHome()
        chooseHangzhou(activity, guide).performClick()
        assertTrue(TransitTestSupport.idleUntil { childOf(activity) is TransitMainCodeFragment })
        assertNotNull(Backend.store.table(TransitActions.TOKENS)[next.guid])
    }
}
