package com.cytavel.map.navigator.drive

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.mapbundle.MapsTestSupport
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The car navigation page plans the route to the end it is given, starts guiding and shows what is left.
 */
@RunWith(RobolectricTestRunner::class)
class HLCarNaviFragmentTest {

    @After
    fun tearDown() {
        MapsTestSupport.clearDevice()
    }

    @Test
    fun theRouteIsPlannedAndGuidanceShown() {
        MapsTestSupport.signIn()
        MapsTestSupport.placeDevice(39.9090, 116.3970)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HLCarNaviFragment.createFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val state = ViewModelProvider(activity).get(HLNaviViewModel::class.java)

        fragment.updateNaviParams(HLNaviParams().apply {
            startPoi = HLNaviPoi("天安门", "B001", 39.9090, 116.3970)
            endPoi = HLNaviPoi("北京南站", "B002", 39.8652, 116.3786)
            carNumber = "京A12345"
        })

        assertTrue(MapsTestSupport.idleUntil { state.naviInfo().value != null })
        assertEquals(0, state.calculateRouteResult().value)
        // a straight 5.1 km between the two points
        assertEquals(5100.0, state.naviInfo().value!!.pathRetainDistance.toDouble(), 150.0)
        val guide = fragment.requireView().findViewById<TextView>(R.id.hl_navi_guide_text)!!.text.toString()
        assertTrue(guide, guide.contains("公里"))
    }
}
