package com.cytavel.hitch.business.route.manager

import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.bundlelibrary.scheme.SchemeConfig
import com.cytavel.publicbundle.observer.model.AppState
import android.app.AlertDialog
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.hitch.business.route.add.HitchRouteAddActivity
import com.cytavel.hitch.business.route.edit.HitchRouteEditActivity
import org.robolectric.shadows.ShadowDialog
import com.cytavel.hitch.business.scheme.HitchSchemeActivity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.userbundle.UserTestSupport
import com.cytavel.vehicle.ContextProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.Store
import standin.backend.parts.HitchConfigActions
import java.net.HttpURLConnection
import java.net.URL

/** Common routes, from the links: the passenger's listed, opened and deleted; the driver's added. */
@RunWith(RobolectricTestRunner::class)
class HitchRouteManagerActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    /** Asks the backend stand-in for [action] as [user] (what the app's own pages send). */
    private fun call(user: Store.User, action: String, json: String) {
        val body = JsonParser.parseString(json).asJsonObject.apply { addProperty("action", action); addProperty("token", user.token) }
        val connection = URL(Backend.url() + "/hitch").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        assertEquals(0, JsonParser.parseString(connection.inputStream.readBytes().toString(Charsets.UTF_8)).asJsonObject.get("code").asInt)
    }

    private fun addRoute(user: Store.User, roleType: Int, tag: String, to: String, count: Int = 1) = call(user, "hitch.common.routeAdd",
        """{"roleType":$roleType,"tag":"$tag","startTime":"08:30","passengerCount":$count,
            "startAddress":{"lat":"31.2304","lon":"121.4737","shortAddress":"人民广场","cityCode":"021","cityName":"上海"},
            "endAddress":{"lat":"31.2397","lon":"121.5998","shortAddress":"$to","cityCode":"021","cityName":"上海"}}""")

    private fun openLink(path: String) {
        AppState.getInstance().setTopActivity(PortalActivity::class.java.name)  // the app is open
        Robolectric.buildActivity(HitchSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(SchemeConfig.getSchemeUrl(path)))).setup()
    }

    @Test
    fun thePassengersRoutesAreListedAndOneIsDeleted() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        ContextProvider.setContext(app)
        addRoute(user, 1, "上班", "张江")
        addRoute(user, 2, "拉活", "虹桥")

        openLink("/hitch/custom_page?page_name=pax_route_manage")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HitchRouteManagerActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(HitchRouteManagerActivity::class.java, intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        val routes = list.adapter as HitchRouteManagerActivity.RouteAdapter
        assertTrue(HomepageTestSupport.idleUntil { routes.data.isNotEmpty() && list.childCount > 0 })
        assertEquals(listOf("上班"), routes.data.map { it.tag })
        assertTrue(HomepageTestSupport.texts(list.getChildAt(0)).contains("上班"))

        list.getChildAt(0).performClick()
        val edit = shadowOf(page).nextStartedActivity
        assertEquals(HitchRouteEditActivity::class.java.name, edit.component?.className)
        val editPage = Robolectric.buildActivity(HitchRouteEditActivity::class.java, edit).setup().get()
        HomepageTestSupport.findText(editPage.window.decorView, editPage.getString(R.string.hitch_delete))!!.performClick()
        assertTrue(HomepageTestSupport.idleUntil { editPage.isFinishing })
        assertTrue(HitchConfigActions.routes(user, 1).isEmpty())
        assertEquals(1, HitchConfigActions.routes(user, 2).size)
        assertTrue(HomepageTestSupport.idleUntil { routes.data.isEmpty() })
    }

    /** A passenger's route, tapped in the list, is edited in passenger mode: no arrival alert, saved as the passenger's. */
    @Test
    fun aPassengersRouteIsRenamedInPassengerMode() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        ContextProvider.setContext(app)
        addRoute(user, 1, "上班", "张江", count = 2)

        openLink("/hitch/custom_page?page_name=pax_route_manage")
        val page = Robolectric.buildActivity(HitchRouteManagerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        val routes = list.adapter as HitchRouteManagerActivity.RouteAdapter
        assertTrue(HomepageTestSupport.idleUntil { HomepageTestSupport.texts(list.getChildAt(0)).contains("上班") })
        list.getChildAt(0).performClick()
        val editPage = Robolectric.buildActivity(HitchRouteEditActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        assertEquals(View.GONE, editPage.findViewById<View>(R.id.rllyAlert).visibility)

        editPage.findViewById<EditText>(R.id.etRouteName).setText("回家")
        editPage.findViewById<View>(R.id.tvAddRoute).performClick()
        assertTrue(HomepageTestSupport.idleUntil { editPage.isFinishing })
        val saved = HitchConfigActions.routes(user, 1).single()
        assertEquals("回家", saved.get("tag").asString)
        assertEquals(2, saved.get("passengerCount").asInt)
        assertTrue(HitchConfigActions.routes(user, 2).isEmpty())
        assertTrue(HomepageTestSupport.idleUntil { routes.data.map { it.tag } == listOf("回家") })
    }

    /** The link "/hitch_driver_route_add": the driver's home and company fill the page; two times give two routes. */
    @Test
    fun theAddLinkSavesTheWayToWorkAndBack() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        ContextProvider.setContext(app)
        call(user, "poi.commonAddress.save", """{"type":3,"address":{"shortAddr":"人民广场","lat":"31.2304","lon":"121.4737","cityCode":"021"}}""")
        call(user, "poi.commonAddress.save", """{"type":4,"address":{"shortAddr":"张江","lat":"31.2397","lon":"121.5998","cityCode":"021"}}""")

        openLink("/hitch_driver_route_add?role=1")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HitchRouteAddActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(HitchRouteAddActivity::class.java, intent).setup().get()
        assertTrue(HomepageTestSupport.idleUntil { HomepageTestSupport.texts(page.window.decorView).containsAll(listOf("人民广场", "张江")) })

        page.findViewById<TextView>(R.id.tvUpworkTime).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        HomepageTestSupport.idleUntil { page.findViewById<TextView>(R.id.tvDownworkTime).text.isEmpty() && ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(HomepageTestSupport.idleUntil { page.findViewById<TextView>(R.id.tvDownworkTime).text.isNotEmpty() })
        page.findViewById<TextView>(R.id.tvSaveRoute).performClick()
        assertTrue(HomepageTestSupport.idleUntil { HitchConfigActions.routes(user, 2).size == 2 })
        val routes = HitchConfigActions.routes(user, 2).sortedBy { it.get("startTime").asString }
        assertEquals(listOf("张江", "人民广场"), routes.map { it.getAsJsonObject("endAddress").get("shortAddress").asString })
        assertEquals(listOf("09:00", "18:00"), routes.map { it.get("startTime").asString })
    }

    /** The add link with nothing chosen yet: save is off until both places and a time are, so a tap on it saves nothing. */
    @Test
    fun nothingChosenCannotBeSaved() {
        HomepageTestSupport.backend(signedIn = true)
        UserTestSupport.registerRouter()
        ContextProvider.setContext(app)
        openLink("/hitch_driver_route_add?role=1")
        val page = Robolectric.buildActivity(HitchRouteAddActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val save = page.findViewById<TextView>(R.id.tvSaveRoute)
        assertEquals(page.getString(R.string.hitch_route_save), save.text.toString())
        assertFalse(save.isEnabled)

        save.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        save.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        HomepageTestSupport.idleUntil(500) { false }
        assertFalse(page.isFinishing)
        assertTrue(Backend.received("hitch.common.routeAdd").isEmpty())
    }
}
