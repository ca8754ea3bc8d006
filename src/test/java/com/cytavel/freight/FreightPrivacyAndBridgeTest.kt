package com.cytavel.freight

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.carkey.hybrid.HybridManager
import com.carkey.hybrid.JsCallProto
import com.cytavel.freight.auth.FreightAuthManager
import com.cytavel.freight.hybrid.FreightHybridService
import com.cytavel.freight.ui.privacy.PrivacyFragment
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The privacy dialog reports the user's choice; the H5 bridge takes the driver's certification result. */
@RunWith(RobolectricTestRunner::class)
class FreightPrivacyAndBridgeTest {

    @Test
    fun agreeingReportsTrueAndCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var result: Boolean? = null
        val privacy = PrivacyFragment().apply { setResultCallback { result = it } }
        privacy.show(activity.supportFragmentManager, "PrivacyFragment")
        FreightTestSupport.idleUntil { privacy.view != null }
        privacy.requireView().findViewById<TextView>(R.id.agree)!!.performClick()
        FreightTestSupport.idleUntil { result != null }
        assertEquals(true, result)
        assertTrue(privacy.isRemoving || !privacy.isAdded)
    }

    @Test
    fun certificationPageTellsTheAppTheDriverIsCertified() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var status: Boolean? = null
        FreightAuthManager.observeAuthStatus(activity, Observer { status = it })
        HybridManager.register(FreightHybridService::class.java)
        val bridge = HybridManager().apply { init(activity, null, null, "AppFunctions") }
        assertTrue(bridge.call(JsCallProto("business/freight", "updateAuthStatus", "{\"certified\":true}", "cb1")))
        assertTrue(FreightTestSupport.idleUntil { status == true })
    }
}
