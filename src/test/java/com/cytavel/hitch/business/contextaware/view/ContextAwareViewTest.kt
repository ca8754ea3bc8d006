package com.cytavel.hitch.business.contextaware.view

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.homepage.fragment.LegoHomePageFragment
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonObject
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
 * The home's context-aware card (module homepage_fourWheel_recommend) shows on the hitch tab and its map
 * button opens the carpool home; once the portal started with the user's privacy consent, its map finds the pickup
 * spot and the bubble over it shows what the backend answers for the spot's city.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class ContextAwareViewTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    /** Opens the home with the context-aware card right under the grid: its activity and root view. */
    private fun showCard(): Pair<FragmentActivity, View> {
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
        return activity to root
    }

    @Test
    fun theHitchCardShowsAndItsMapButtonOpensTheCarpoolHome() {
        HomepageTestSupport.backend()!!.cityCode = "021"
        UserTestSupport.registerRouter()
        val (activity, root) = showCard()
        assertEquals(activity.getString(R.string.please_input_destination),
            root.findViewById<android.widget.TextView>(R.id.tvEndAddressRecommendNew).text.toString())

        root.findViewById<View>(R.id.imgMapZoom).performClick()
        UserTestSupport.idleUntil { shadowOf(HomepageTestSupport.app).peekNextStartedActivity() != null }
        assertEquals(HitchMainActivityNew::class.java.name, shadowOf(HomepageTestSupport.app).nextStartedActivity.component?.className)
    }

    @Test
    fun afterTheConsentTheMapBubbleShowsTheBackendsAnswerForTheSpot() {
        HomepageTestSupport.backend()!!.cityCode = "021"
        UserTestSupport.registerRouter()
        UserTestSupport.locateDevice()
        shadowOf(HomepageTestSupport.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Backend.store.table("hitch.panel/hitch.passenger.platformAwarenessBubble")["021"] = JsonObject().apply {
            addProperty("awarenessText", "附近%s位车主顺路")
            addProperty("awarenessCount", 12)
        }
        // the user agreed to the privacy terms on an earlier run; the portal starts again
        PrivacyUtils.agreePrivacy(HomepageTestSupport.app)
        Robolectric.buildActivity(PortalActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()

        val (_, root) = showCard()
        val bubble = { root.findViewById<TextView>(R.id.tvBubble)?.text?.toString() }
        UserTestSupport.idleUntil { bubble() == "附近 12 位车主顺路" }
        assertEquals("附近 12 位车主顺路", bubble())
        // the start is the spot the map found, its address from the app's geocoding
        assertEquals("从人民广场上车", root.findViewById<TextView>(R.id.tvStartAddressNew).text.toString())
    }
}
