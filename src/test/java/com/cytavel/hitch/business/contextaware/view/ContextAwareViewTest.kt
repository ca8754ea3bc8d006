package com.cytavel.hitch.business.contextaware.view

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.homepage.fragment.LegoHomePageFragment
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonParser
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.Backend
import standin.backend.parts.HomepageActions

/**
 * HITCHA-12: the home's context-aware card (module homepage_fourWheel_recommend) shows on the hitch tab and its map
 * button opens the carpool home. (Its bubble and promotion wait for the map's pickup spot: see the report.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class ContextAwareViewTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theHitchCardShowsAndItsMapButtonOpensTheCarpoolHome() {
        HomepageTestSupport.backend()!!.cityCode = "021"
        UserTestSupport.registerRouter()
        // the card goes right under the grid, above the endless goods feed
        val modules = Backend.store.table(HomepageActions.MODULES)
        val rest = modules.entries.drop(1).map { it.toPair() }
        rest.forEach { modules.remove(it.first) }
        modules["homepage_fourWheel_recommend"] = JsonParser.parseString(
            """{"moduleKey":"homepage_fourWheel_recommend","moduleName":"顺路推荐","needCache":false,
               "moduleData":{"bizTypeList":[6],"selectedTab":6}}""").asJsonObject
        modules.putAll(rest)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, LegoHomePageFragment(), "home").commitNow()
        val root: View = activity.window.decorView
        UserTestSupport.idleUntil { root.findViewById<View>(R.id.imgMapZoom)?.hasOnClickListeners() == true }
        val card = root.findViewById<View>(R.id.imgMapZoom)?.let { generateSequence(it) { v -> v.parent as? View }.firstOrNull { v -> v is ContextAwareView } }
        assertNotNull(card)
        assertEquals(activity.getString(R.string.please_input_destination),
            root.findViewById<android.widget.TextView>(R.id.tvEndAddressRecommendNew).text.toString())

        root.findViewById<View>(R.id.imgMapZoom).performClick()
        UserTestSupport.idleUntil { shadowOf(HomepageTestSupport.app).peekNextStartedActivity() != null }
        assertEquals(HitchMainActivityNew::class.java.name, shadowOf(HomepageTestSupport.app).nextStartedActivity.component?.className)
    }
}
