package com.cytavel.hitch.business.main.driver

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.hitch.business.config.HitchGreyConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.driver.auth.HitchDriverAuthSuccessFragmentNew
import com.cytavel.hitch.business.main.driver.auth.HitchDriverAuthSuccessFragmentV1
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrActivity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonObject
import com.google.gson.JsonParser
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
import org.robolectric.shadows.ShadowToast
import standin.backend.Backend
import standin.backend.parts.HitchDriverHomeActions
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import standin.backend.parts.HitchConfigActions
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The driver tab: a signed-in driver whose certification passed gets the driver home and its in-city order list. */
@RunWith(RobolectricTestRunner::class)
class HitchDriverHomeTabTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun anApprovedDriverSeesThePassengersWaitingInTheCity() {
        val home = openApprovedDriversHome { publishTrip(Backend.store.userByMobile("13900000031").token, "人民广场", "外滩") }

        home.requireView().findViewById<View>(R.id.llPaxFirstFilter).findViewById<View>(R.id.tvNearPaxClick).performClick()
        val list = home.requireView().findViewById<RecyclerView>(R.id.rvMatchOrders)
        assertTrue(HomepageTestSupport.idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        assertEquals(2, Backend.received("hitch.driver.journeyList").last().int("requestType"))
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertTrue(HomepageTestSupport.texts(list).toString(), HomepageTestSupport.texts(list).containsAll(listOf("人民广场", "外滩")))
        // the end of the list is in sight: it asks for the next page once (as the list lays itself out, which may come
        // after the rows); the server has none, and the list stops asking (it asked for page 1 again and again)
        assertTrue(HomepageTestSupport.idleUntil { Backend.received("hitch.driver.journeyList").any { it.int("pageIndex") == 1 } })
        val asked = Backend.received("hitch.driver.journeyList").size
        repeat(5) { list.measure(0, 0); list.layout(0, 0, 1080, 1920); HomepageTestSupport.idleUntil(100) { false } }
        assertEquals(asked, Backend.received("hitch.driver.journeyList").size)
    }

    /** The tab's publish card starts at the driver's position; 发布行程 asks for a destination, and the one chosen from the card is published from there. */
    @Test
    fun theCardStartsWhereTheDriverIsAndPublishesTheChosenDestination() {
        val home = openApprovedDriversHome {}
        val card = home.requireView().findViewById<View>(R.id.publishView)
        assertTrue(HomepageTestSupport.idleUntil { HomepageTestSupport.findText(card, "人民广场") != null })
        card.findViewById<View>(R.id.tvPublishButton).performClick()
        assertEquals("请输入目的地", ShadowToast.getTextOfLatestToast())
        // the search's publish router starts its pages from the Application a process has (AppContext, read once a JVM)
        SearchAddressManager.getPublishEventBus().context = app
        shadowOf(app).clearNextStartedActivities()
        (HomepageTestSupport.findText(card, "输入你的目的地")!!.parent as View).performClick()
        assertTrue(HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        val picked = SearchResultItem(name = "外滩", address = "上海市黄浦区外滩", lat = "31.2397", lng = "121.4998", cityCode = "021", cityName = "上海", adCode = "310101")
        shadowOf(home.requireActivity()).receiveResult(shadowOf(app).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("key.search.result", picked))

        // the publish page, with the card's start and destination: the driver picks the time and publishes
        assertTrue(HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == HitchPublishDriverActivity::class.java.name })
        val page = Robolectric.buildActivity(HitchPublishDriverActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        var sure: View? = null
        assertTrue(HomepageTestSupport.idleUntil {
            sure = page.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()?.view?.findViewById(R.id.tvPickerSure)
            sure != null
        })
        sure!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))  // past the tap guard
        page.findViewById<View>(R.id.tvPreOrder).performClick()
        assertTrue(HomepageTestSupport.idleUntil { Backend.received("hitch.driver.publishJourney").isNotEmpty() })
        val route = Backend.received("hitch.driver.publishJourney").single()
        assertEquals("人民广场" to "外滩", route.obj("startAddr")?.get("shortAddr")?.asString to route.obj("endAddr")?.get("shortAddr")?.asString)

        // its matching list: the header shows the route's time and seats
        assertTrue(HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == HitchMatchDriverActivity::class.java.name })
        val header = Robolectric.buildActivity(HitchMatchDriverActivity::class.java, shadowOf(app).nextStartedActivity).setup().get().findViewById<View>(R.id.headerDetail)
        assertTrue(HomepageTestSupport.idleUntil { header.findViewById<TextView>(R.id.tvPeopleCount).text.toString() == "4人" })
        val time = route.string("planStartTime")!!.takeLast(5)  // HH:mm
        assertTrue(header.findViewById<TextView>(R.id.tvDate).text.toString(), header.findViewById<TextView>(R.id.tvDate).text.endsWith(time))
    }

    /** The driver home's filter area, hidden while the page scrolls, shows again once the scroll ends (here back at the top). */
    @Test
    fun theFilterAreaComesBackWhenThePageStopsScrolling() {
        val home = openApprovedDriversHome {}
        val page = home.requireView().findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
        val filters = home.requireView().findViewById<View>(R.id.driver_pax_filter_area)

        page.scrollTo(0, 1)
        assertEquals(View.INVISIBLE, filters.visibility)
        page.scrollTo(0, 0)
        assertEquals(View.VISIBLE, filters.visibility)
    }

    /** With the district filter on, the across-city tab opens before any across-city destination or sort was picked. */
    @Test
    fun theAcrossCityTabOpensBeforeAnythingWasPicked() {
        val home = openApprovedDriversHome {
            HitchConfigActions.setGrey(HitchGreyConfig.KEY_DRIVER_HOME_FILTER, true)
            MainScope().launch { HitchGreyConfigManager.fetchGreyConfig(listOf(HitchGreyConfig.KEY_DRIVER_HOME_FILTER), null) }
            assertTrue(HomepageTestSupport.idleUntil { HitchGreyConfig.isDriverHomeFilterGray() })
        }
        home.requireView().findViewById<View>(R.id.llPaxFirstFilter).findViewById<View>(R.id.tvAcrossPaxClick).performClick()
        HomepageTestSupport.idleUntil(500) { false }
        assertEquals(1, home.getPageIndex())
        assertEquals(app.getString(R.string.hitch_match_sort_default), home.requireView().findViewById<TextView>(R.id.tvSort).text.toString())
    }

    /** The driver moves to another city: the home asks for that city's passengers. */
    @Test
    fun theOrderListFollowsTheDriverIntoAnotherCity() {
        val home = openApprovedDriversHome {}
        HomepageTestSupport.idleUntil(500) { false }
        val asked = Backend.received("hitch.driver.journeyList").size
        LocationManager.getInstance().requestLocation(app, null); HomepageTestSupport.idleUntil(500) { false }
        assertEquals(asked, Backend.received("hitch.driver.journeyList").size)  // a fix in the same city reloads nothing
        System.setProperty("amap.location.cityCode", "0571")
        LocationManager.getInstance().requestLocation(app, null)
        assertTrue(HomepageTestSupport.idleUntil { Backend.received("hitch.driver.journeyList").size > asked })
        home.parentFragmentManager.beginTransaction().remove(home).commitNow()  // it stops following the position
        UserTestSupport.locateDevice(); LocationManager.getInstance().requestLocation(app, null); HomepageTestSupport.idleUntil(100) { false }
    }

    /** The newer driver home (the server's second-page experiment on) shows; its route, once given a destination, is posted and its matching list opens. */
    @Test
    fun theNewerDriverHomeShowsAndLeadsToTheRoutesDestination() {
        val driver = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        UserTestSupport.locateDevice()
        HitchDriverHomeActions.setAudit(driver, 1)
        HitchSp.getExperimentSp().intoNewSecondPage = true  // as the module start stores the server's experiment
        Backend.store.table("hitch.phoneVerified")[driver.guid] = JsonObject()  // as the phone confirmation leaves it

        HelloRouter.build(app, "/hitchhome?tab=2").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val page = Robolectric.buildActivity(HitchMainActivityNew::class.java, shadowOf(app).nextStartedActivity).setup()
        val activity = page.get()
        fun home() = fragments(activity).filterIsInstance<HitchDriverAuthSuccessFragmentNew>().firstOrNull { it.isResumed && it.view != null }
        assertTrue(HomepageTestSupport.idleUntil { home() != null })

        var destination: View? = null
        assertTrue(HomepageTestSupport.idleUntil {
            destination = HomepageTestSupport.findText(home()!!.requireView(), "输入你的目的地")
            destination != null
        })
        shadowOf(app).clearNextStartedActivities()
        (destination!!.parent as View).performClick()
        assertTrue(HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        val search = shadowOf(app).nextStartedActivity
        assertEquals(SearchAddrActivity::class.java.name, search.component?.className)
        // the search page answers the place picked
        val picked = SearchResultItem(name = "外滩", address = "上海市黄浦区外滩", lat = "31.2397", lng = "121.4998", cityCode = "021", cityName = "上海", adCode = "310101")
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, Intent().putExtra("key.search.result", picked))

        home()!!.requireView().findViewById<View>(R.id.publishView).findViewById<View>(R.id.tvPublishButton).performClick()
        assertTrue(HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == HitchMatchDriverActivity::class.java.name })
        val route = Backend.received("hitch.driver.publishJourney").single()
        assertEquals("外滩", route.obj("endAddr")?.get("shortAddr")?.asString)
        page.pause().stop().destroy()  // the home stops following the device's position
    }

    /** A signed-in driver whose certification passed opens the driver tab ("/hitchhome?tab=2"), after [before] has filled the server. */
    private fun openApprovedDriversHome(before: () -> Unit): HitchDriverAuthSuccessFragmentV1 {
        val driver = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        UserTestSupport.locateDevice()
        HitchDriverHomeActions.setAudit(driver, 1)
        before()
        HelloRouter.build(app, "/hitchhome?tab=2").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(HitchMainActivityNew::class.java, shadowOf(app).nextStartedActivity).setup().get()
        fun home() = fragments(activity).filterIsInstance<HitchDriverAuthSuccessFragmentV1>().firstOrNull { it.isResumed }
        assertTrue(HomepageTestSupport.idleUntil { home() != null })
        return home()!!
    }

    private fun fragments(activity: FragmentActivity): List<Fragment> {
        fun all(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all(activity.supportFragmentManager.fragments)
    }

    /** A passenger publishes a trip from their own phone. */
    private fun publishTrip(token: String, from: String, to: String) {
        val body = JsonObject().apply {
            addProperty("action", "hitch.passenger.publishJourney"); addProperty("token", token)
            addProperty("startLat", "31.2310"); addProperty("startLon", "121.4740"); addProperty("startShortAddr", from)
            addProperty("endLat", "31.2397"); addProperty("endLon", "121.4998"); addProperty("endShortAddr", to)
            addProperty("planStartTime", "2030-01-01 08:00")
        }
        val connection = URL(Backend.url() + "/hitch").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        assertEquals(0, JsonParser.parseString(connection.inputStream.readBytes().toString(Charsets.UTF_8)).asJsonObject.get("code").asInt)
    }
}
