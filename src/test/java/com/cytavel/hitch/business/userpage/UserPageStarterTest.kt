package com.cytavel.hitch.business.userpage

import android.app.Activity
import android.net.Uri
import com.cytavel.hitch.business.model.repo.HitchCreditRepo
import com.cytavel.hitch.business.userpage.trustscore.TrustScoreManager
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.userbundle.UserTestSupport
import com.jingyao.freight.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.HitchPassengerHomeActions

/** A rider's profile page and the driver's trust-score page open as H5 pages with the right parameters. */
@RunWith(RobolectricTestRunner::class)
class UserPageStarterTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun profileAndTrustScorePagesOpenForTheirUser() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        // an order card opens the passenger's profile (identity 1) of an order
        UserPageStarter.create(host).setIdentity(1).setUserId("pax-7").setOrderGuid("journey-9")
            .setUserType(10).setUserGuid("guid-7").setSourceType(1).openViewDetails()
        val url = shadowOf(host).nextStartedActivity.getStringExtra("url")!!
        assertTrue(url, url.contains("#/view-details?"))
        // the H5 app routes by the fragment: its parameters follow the page name
        val profile = Uri.parse("q://p?" + url.substringAfter('?'))
        assertEquals("1", profile.getQueryParameter("userType"))
        assertEquals("pax-7", profile.getQueryParameter("guid"))
        assertEquals("journey-9", profile.getQueryParameter("orderId"))
        assertEquals("guid-7", profile.getQueryParameter("targetuserguid"))

        // the driver home asks for the trust score, opens its page and marks it read
        HitchPassengerHomeActions.setCredit(user, 2, 96.5, 1_700_000_000_000, "信任分上涨", "https://h5.example.test/credit/home")
        val credit = MainScope().async { HitchCreditRepo.getCreditResult(host, 2, null) }
        UserTestSupport.idleUntil { credit.isCompleted }
        val creditHome = runBlocking { credit.await() }.data!!
        val scores = TrustScoreManager(host).setCreditHome(creditHome).setUserType(2)
        assertTrue(scores.hasUpdated(creditHome))
        scores.openCreditHome(1)
        val page = Uri.parse(shadowOf(host).nextStartedActivity.getStringExtra("url"))
        assertEquals("/credit/home", page.path)
        assertEquals("2", page.getQueryParameter("userType"))
        assertEquals("1", page.getQueryParameter("sourceType"))
        assertFalse(TrustScoreManager(host).hasUpdated(creditHome))
    }

    /** A profile's default avatar (index 1) is the first of the app's avatars. */
    @Test
    fun theDefaultAvatarIsTheFirstOfTheAppsAvatars() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(R.drawable.hitch_user_page_avatar_01, host.getAvatarResId())
    }
}
