package com.cytavel.hitch.business.publish

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.bundlelibrary.scheme.SchemeConfig
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.scheme.HitchSchemeActivity
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.userbundle.UserTestSupport
import com.cytavel.vehicle.ContextProvider
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend

/** The driver posts a route from the link "/hitch_driver_publish_order"; its matching list opens. */
@RunWith(RobolectricTestRunner::class)
class HitchPublishDriverActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    /** The address search answers the place the driver picked there. */
    private fun pick(page: HitchPublishDriverActivity, field: Int, name: String, lat: Double, lng: Double) {
        page.findViewById<View>(field).performClick()
        val search = shadowOf(page).nextStartedActivityForResult
        assertEquals(SearchAddressActivity::class.java.name, search.intent.component?.className)
        val place = SearchHisInfo().apply { this.name = name; address = name; this.lat = lat; this.lng = lng; cityCode = "021"; cityName = "上海" }
        shadowOf(page).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("key.select.address.data", place))
    }

    @Test
    fun theLinkPostsARouteAndOpensItsMatchingList() {
        val driver = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        ContextProvider.setContext(app)
        val link = Uri.parse(SchemeConfig.getSchemeUrl("/hitch_driver_publish_order?source=3"))
        AppState.getInstance().setTopActivity(PortalActivity::class.java.name)  // the app is open
        Robolectric.buildActivity(HitchSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HitchPublishDriverActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(HitchPublishDriverActivity::class.java, intent).setup().get()
        page.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }

        pick(page, R.id.etFromWhere, "人民广场", 31.2304, 121.4737)
        pick(page, R.id.etToWhere, "虹桥机场", 31.1979, 121.3363)
        assertEquals("虹桥机场", page.findViewById<TextView>(R.id.etToWhere).text.toString())
        if (page.supportFragmentManager.fragments.none { it is DialogFragment && it.isAdded }) {
            page.findViewById<View>(R.id.etDepartureTime).performClick()
        }
        var sure: View? = null
        assertTrue(HomepageTestSupport.idleUntil {
            sure = page.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()?.view?.findViewById(R.id.tvPickerSure)
            sure != null
        })
        sure!!.performClick()
        assertTrue(page.findViewById<TextView>(R.id.etDepartureTime).text.isNotEmpty())

        shadowOf(app).clearNextStartedActivities()
        page.findViewById<View>(R.id.tvPreOrder).performClick()
        assertTrue(HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        assertEquals(HitchMatchDriverActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        val route = Backend.store.table("hitchTrip.driver").values.single()
        assertEquals(driver.guid, route.get("userGuid").asString)
        assertEquals("虹桥机场", route.getAsJsonObject("endPosition").get("shortAddr").asString)
        assertEquals(4, route.get("seatCount").asInt)
    }
}
