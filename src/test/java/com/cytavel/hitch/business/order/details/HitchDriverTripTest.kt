package com.cytavel.hitch.business.order.details

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.bundlelibrary.scheme.SchemeConfig
import com.cytavel.hitch.HitchHomeModule
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderConfirmDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPeerDialog
import com.cytavel.hitch.business.order.details.pool.HitchDriverPoolAfterOrderDetailActivity
import com.cytavel.hitch.business.scheme.HitchSchemeActivity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.userbundle.UserTestSupport
import com.cytavel.vehicle.ContextProvider
import com.cytavel.vehicle.ui.widget.HMUISeekBar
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.Backend
import standin.backend.Store
import standin.backend.parts.HitchConfigActions
import standin.backend.parts.HitchJourneyActions
import java.io.File
import java.time.Duration

/**
 * A signed-in driver takes a passenger's trip from the route's match list and drives it on the trip page,
 * each step going to the backend and changing the page: setting out (with who rides along), arriving at the start,
 * confirming the passenger got in, arriving at the end, rating the passenger; a pooled route likewise on its page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HitchDriverTripTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theDriverTakesATripFromTheMatchListAndDrivesItToTheRating() {
        val driver = startAsDriver()
        val route = publishRoute(driver, seats = 3)
        val trip = publishTrip(Backend.store.userByMobile("13900000081"), "静安寺")

        // the route's match list, from the route's link; the passenger's trip opens from its row
        AppState.getInstance().setTopActivity(PortalActivity::class.java.name)
        val link = Uri.parse(SchemeConfig.getSchemeUrl("/hitch_driver_order_list?driverJourneyGuid=$route"))
        Robolectric.buildActivity(HitchSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup()
        val list = open(HitchMatchDriverActivity::class.java)
        assertTrue(until { list.getJourneyIdList().contains(trip) })
        val rows = list.findViewById<RecyclerView>(R.id.orderRecycler).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { HomepageTestSupport.texts(it).contains("静安寺") }.performClick()

        // before taking it: the trip and the invitation, after the exclusive-trip notice
        val page = open(HitchOrderDetailDriverActivity::class.java)
        assertTrue(until { texts(page).contains("静安寺") && find(page, app.getString(R.string.hitch_trip_pre_invite)) != null })
        picture(page, "0-pre")
        tap(page, app.getString(R.string.hitch_trip_pre_invite))
        tap(page, app.getString(R.string.hitch_driver_order_detail_exclusive_tips_confirm))
        assertTrue(until { HitchJourneyActions.paxTrip(trip)!!.get("status").asInt == HitchJourneyActions.STATUS_INVITED })

        // taken: the trip page; the driver sets out, saying someone rides along
        val goToStart = app.getString(R.string.hitch_driver_detail_button_driver_go_to_start)
        assertTrue(until { page.findViewById<View>(R.id.orderDetailView)?.isShown == true && find(page, goToStart)?.isShown == true })
        picture(page, "1-taken")
        tap(page, goToStart)
        assertTrue(until { find(page, app.getString(R.string.hitch_trip_peer_yes)) != null })
        picture(page, "1b-who-rides-along")
        tapView(find(page, app.getString(R.string.hitch_trip_peer_yes))!!.let { (it.parent as ViewGroup).getChildAt(0) })
        tap(page, app.getString(R.string.hitch_confirm))
        assertTrue(until { Backend.received("hitch.driver.goStartPlace").isNotEmpty() })
        assertEquals(2, route(route).get("peerStatus").asInt)

        // the passenger pays (the pay stand-in pays nothing itself); the page reads the trip again and offers arriving
        HitchJourneyActions.markPaid(trip)
        val arrive = app.getString(R.string.hitch_driver_detail_button_arrive)
        assertTrue(until(30_000) { find(page, arrive)?.isShown == true })
        // under way, the driver is offered trip audio recording (once on this phone) and declines
        tap(page, app.getString(R.string.hitch_trip_audio_record_no))
        picture(page, "2-paid")
        // the page asks the driver to be at the passenger's start by the trip's time
        val by = java.text.SimpleDateFormat("M月d日HH:mm", java.util.Locale.CHINA).format(tripTime.toLong())
        assertTrue(texts(page).toString(), texts(page).any { it.contains("请在${by}前到达起点") })
        tap(page, arrive)
        assertTrue(until { HitchJourneyActions.paxTrip(trip)!!.get("status").asInt == 40 })

        // at the start: the driver confirms the passenger got in
        val arriveDest = app.getString(R.string.hitch_driver_detail_button_arrive_dest)
        assertTrue(until { find(page, arriveDest)?.isShown == true })
        picture(page, "3-at-start")
        tap(page, arriveDest)
        assertTrue(until { find(page, app.getString(R.string.hitch_trip_confirm_get_on_yes))?.isShown == true })
        picture(page, "3b-passenger-in")
        tap(page, app.getString(R.string.hitch_trip_confirm_get_on_yes))
        assertTrue(until { HitchJourneyActions.paxTrip(trip)!!.get("status").asInt == HitchJourneyActions.STATUS_ON_THE_WAY })

        // on the way: the driver arrives at the end; the card of the end asks for the rating
        assertTrue(until { texts(page).contains("去外滩") && find(page, arriveDest)?.isShown == true })
        picture(page, "4-on-the-way")
        tap(page, arriveDest)
        assertTrue(until { HitchJourneyActions.paxTrip(trip)!!.get("status").asInt == HitchJourneyActions.STATUS_DONE })
        assertTrue(until { page.findViewById<View>(R.id.finishOrderDetail2)?.isShown == true && page.findViewById<View>(R.id.ivStarFive)?.isShown == true })
        picture(page, "5-arrived")

        // the rating: five stars on the card, then in the rating sheet, then submit
        tapView(page.findViewById<View>(R.id.finishOrderDetail2).findViewById(R.id.ivStarFive))
        val sheet = ShadowDialog.getLatestDialog()!!
        val stars = sheet.findViewById<ViewGroup>(R.id.markStarView)
        tapView(stars.getChildAt(stars.childCount - 1))
        tapView(sheet.findViewById(R.id.submitTv))
        assertTrue(until { HitchJourneyActions.paxTrip(trip)!!.getAsJsonObject("driverComment")?.get("commentScore")?.asInt == 5 })
        assertTrue(until { page.findViewById<View>(R.id.finishStatusView)?.isShown == true })
        picture(page, "6-rated")
        assertTrue(texts(page).toString(), texts(page).contains(app.getString(R.string.hitch_trip_comment_detail)))
    }

    @Test
    fun aPooledRouteRunsItsStepsFromTheConsole() {
        val driver = startAsDriver()
        HitchSp.getExperimentSp().intoPackageNewPage = true
        val route = publishRoute(driver, seats = 3)
        val trips = listOf("13900000082" to "静安寺", "13900000083" to "徐家汇").map { (mobile, start) ->
            publishTrip(Backend.store.userByMobile(mobile), start).also { trip ->
                HomepageTestSupport.callHitch(driver, "hitch.driver.invitePassenger", JsonObject().apply {
                    addProperty("driverJourneyGuid", route); addProperty("passengerJourneyGuid", trip)
                })
                HitchJourneyActions.markPaid(trip)
            }
        }

        // the trip page of the route's first passenger hands the pooled route to the pooled page
        HitchOrderDetailDriverActivity.start(app, trips[0], route)
        Robolectric.buildActivity(HitchOrderDetailDriverActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val pool = open(HitchDriverPoolAfterOrderDetailActivity::class.java)
        val console = { pool.findViewById<TextView>(R.id.tvConsole)?.takeIf { it.isShown }?.text?.toString() }
        val nextPickUp = { pool.findViewById<TextView>(R.id.tvAlwaysLocation).text.toString() }
        val title = { pool.findViewById<TextView>(R.id.tvTitle).text.toString() }

        // each slide of the console is one step of the route, in pick-up and then drop-off order
        val steps = listOf(
            app.getString(R.string.hitch_trip_pool_go_start) to "hitch.driver.goStartPlace",
            app.getString(R.string.hitch_trip_pool_arrive, "0082") to "hitch.driver.arriveStartPlace",
            app.getString(R.string.hitch_trip_pool_get_on, "0082") to "hitch.driver.confirmGetOnCar",
            app.getString(R.string.hitch_trip_pool_arrive, "0083") to "hitch.driver.arriveStartPlace",
            app.getString(R.string.hitch_trip_pool_get_on, "0083") to "hitch.driver.confirmGetOnCar",
            app.getString(R.string.hitch_trip_pool_arrive_dest, "0082") to "hitch.driver.arriveDestination",
            app.getString(R.string.hitch_trip_pool_arrive_dest, "0083") to "hitch.driver.arriveDestination"
        )
        steps.forEachIndexed { index, (label, action) ->
            assertTrue("step ${index + 1}: ${console()}", until(40_000) { console() == label })
            // the page names who gets in next: the first passenger until they are in, then the second, then no one
            val next = listOf("0082", "0082", "0082", "0083", "0083", null, null)[index]
            assertEquals(next?.let { app.getString(R.string.hitch_pool_next_pick_up, it) } ?: "", nextPickUp())
            assertTrue(title().isNotEmpty())
            val before = Backend.received(action).size
            slide(pool.findViewById(R.id.seekBarConsole))
            if (index == 0) {
                // setting out asks who rides along first
                assertTrue(until { find(pool, app.getString(R.string.hitch_trip_peer_no)) != null })
                tapView(find(pool, app.getString(R.string.hitch_trip_peer_no))!!.let { (it.parent as ViewGroup).getChildAt(0) })
                tap(pool, app.getString(R.string.hitch_confirm))
            }
            assertTrue(action, until { Backend.received(action).size > before })
            if (index == 2) picture(pool, "pool-first-on-board")
        }
        assertTrue(until { trips.all { HitchJourneyActions.paxTrip(it)!!.get("status").asInt == HitchJourneyActions.STATUS_DONE } })
        assertEquals(HitchJourneyActions.STATUS_DONE, route(route).get("orderStatus").asInt)
        assertTrue(until(40_000) { pool.findViewById<View>(R.id.flConsole)?.isShown == false })
        assertEquals("" to "行程已结束", nextPickUp() to title())
    }

    /** The free-order sheet's amounts all equal the one shown: a new draw keeps it. */
    @Test
    fun theFreeOrderSheetDrawsAgainWhenEveryAmountIsTheShownOne() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sheet = HitchDriverFreeOrderDialog.newInstance(DriverOrderDetail.FreeOrderTextInfo().apply {
            freeAmountTextInfo = List(2) { DriverOrderDetail.FreeAmountText().apply { randomFreeAmount = 500 } }
        }, 1000)
        sheet.show(host.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        sheet.requireView().findViewById<View>(R.id.llRefreshAmount).performClick()
        assertEquals("5", sheet.requireView().findViewById<TextView>(R.id.tvAmount).text.toString())
    }

    /** The last confirmation of a free order, its page killed and made again: it comes back with its words. */
    @Test
    fun theFreeOrderConfirmationComesBackWithItsWords() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        HitchDriverFreeOrderConfirmDialog("免单 5 元", "一路顺风").show(host.get().supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()

        val confirm = madeAgain(host).supportFragmentManager.fragments.filterIsInstance<HitchDriverFreeOrderConfirmDialog>().single()
        assertEquals("免单 5 元", confirm.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("一路顺风", confirm.requireView().findViewById<TextView>(R.id.tvSubTitle).text.toString())
    }

    /** Who rides along, its page killed and made again: the question, its lines, the answer picked and the button come back. */
    @Test
    fun theWhoRidesAlongQuestionComesBackAsItWas() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        HitchPeerDialog.newInstance(host.get().supportFragmentManager, HitchPeerDialog.HitchPeerDialogState().apply {
            title = "是否有人同行"
            contentList = listOf("如实选择", "影响保险")
            selectIndex = 1
            buttonText = "好的"
        })
        shadowOf(Looper.getMainLooper()).idle()

        val view = madeAgain(host).supportFragmentManager.fragments.filterIsInstance<HitchPeerDialog>().single().requireView()
        assertEquals("是否有人同行", view.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(listOf("如实选择", "影响保险"), HomepageTestSupport.texts(view.findViewById<LinearLayout>(R.id.contentLayout)).filter { it.isNotBlank() })
        assertTrue(view.findViewById<ImageView>(R.id.rightCheckIV).isSelected)
        assertEquals("好的", view.findViewById<TextView>(R.id.okButton).text.toString())
    }

    /** [host] as the system makes it again after killing the app: its saved state goes through a parcel. */
    private fun madeAgain(host: ActivityController<FragmentActivity>): FragmentActivity {
        val saved = Bundle().also { host.pause().saveInstanceState(it).stop() }
        val parcel = Parcel.obtain()
        try {
            saved.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            val restored = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = javaClass.classLoader }
            return Robolectric.buildActivity(FragmentActivity::class.java).setup(restored).get().also {
                shadowOf(Looper.getMainLooper()).idle()
            }
        } finally {
            parcel.recycle()
        }
    }

    // ---- the driver, the route and the trips, as the stand-in's own actions make them ----

    /** A signed-in driver whose phone has a position fix, with the carpool module started (it reads the AB switches: setting out is a step of its own, 1). */
    private fun startAsDriver(): Store.User {
        val driver = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        UserTestSupport.locateDevice()
        ContextProvider.setContext(app)
        HitchConfigActions.setAbSwitch("hitch.driver.depart", "1")
        (HelloRouter.getService(IModule::class.java, HitchHomeModule::class.java.name) as HitchHomeModule).apply {
            initialize(app, Bundle())
            // as when the driver signs in: the module reads the user's switches
            notifyLoginStateChange(true)
        }
        assertTrue(until { HitchABTestManager.isEnabled("hitch.driver.depart") })
        return driver
    }

    private fun publishRoute(driver: Store.User, seats: Int): String = HomepageTestSupport.callHitch(driver, "hitch.driver.publishJourney", JsonObject().apply {
        add("startAddr", JsonParser.parseString("""{"lat":"31.23","lon":"121.47","shortAddr":"人民广场"}"""))
        add("endAddr", JsonParser.parseString("""{"lat":"31.24","lon":"121.50","shortAddr":"外滩"}"""))
        addProperty("planStartTime", "1893456000000"); addProperty("seatCount", seats)
    }).getAsJsonObject("data").get("driverJourneyGuid").asString

    private fun publishTrip(passenger: Store.User, start: String): String = HomepageTestSupport.callHitch(passenger, "hitch.passenger.publishJourney", JsonObject().apply {
        addProperty("startLat", "31.2304"); addProperty("startLon", "121.4737"); addProperty("startShortAddr", start)
        addProperty("endLat", "31.2397"); addProperty("endLon", "121.4998"); addProperty("endShortAddr", "外滩")
        addProperty("planStartTime", tripTime)
    }).getAsJsonObject("data").get("orderGuid").asString

    /** The passengers' departure: 2030-01-02 03:00 UTC. */
    private val tripTime = "1893553200000"

    private fun route(guid: String): JsonObject = Backend.store.table("hitchTrip.driver")[guid]!!


    // ---- the screen, as a user sees and taps it ----

    private fun <T : Activity> open(type: Class<T>): T {
        assertTrue(until { shadowOf(app).peekNextStartedActivity()?.component?.className == type.name })
        return Robolectric.buildActivity(type, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** Runs the main looper (with its clock, as taps wait for their delays) until [done] holds. */
    private fun until(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }

    /** The page and the dialogs over it. */
    private fun windows(activity: Activity): List<View> {
        fun all(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        val dialogs = all((activity as FragmentActivity).supportFragmentManager.fragments)
            .mapNotNull { (it as? DialogFragment)?.dialog?.takeIf { d -> d.isShowing }?.window?.decorView }
        val latest = listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)?.window?.decorView)
        return listOf(activity.window.decorView) + dialogs + latest
    }

    private fun texts(activity: Activity): List<String> = windows(activity).flatMap { HomepageTestSupport.texts(it) }

    private fun find(activity: Activity, text: String): TextView? =
        windows(activity).reversed().asSequence().mapNotNull { HomepageTestSupport.findText(it, text) }.firstOrNull()

    private fun tap(activity: Activity, text: String) {
        assertTrue("no \"$text\" on ${texts(activity)}", until { find(activity, text)?.isShown == true })
        tapView(find(activity, text)!!)
    }

    /** Taps [view] (or the nearest clickable view holding it), then lets the tap's delays pass. */
    private fun tapView(view: View) {
        var target: View = view
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
    }

    /** Slides the console's thumb from the start to the end. */
    private fun slide(bar: HMUISeekBar) {
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY))
        bar.layout(0, 0, 1000, 150)
        val now = android.os.SystemClock.uptimeMillis()
        fun event(action: Int, x: Float) = android.view.MotionEvent.obtain(now, now, action, x, 75f, 0)
        bar.dispatchTouchEvent(event(android.view.MotionEvent.ACTION_DOWN, 10f))
        bar.dispatchTouchEvent(event(android.view.MotionEvent.ACTION_MOVE, 1000f))
        bar.dispatchTouchEvent(event(android.view.MotionEvent.ACTION_UP, 1000f))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
    }

    /** A picture of the page (or the dialog over it) at a step (target/trip/<name>.png), for a look at what the driver sees. */
    private fun picture(activity: Activity, name: String) {
        val root = windows(activity).last()
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/trip").apply { mkdirs() }.resolve("$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
