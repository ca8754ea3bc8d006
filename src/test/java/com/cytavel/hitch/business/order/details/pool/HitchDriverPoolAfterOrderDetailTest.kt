package com.cytavel.hitch.business.order.details.pool

import android.os.Bundle
import com.cytavel.hitch.HitchHomeModule
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.userbundle.UserTestSupport
import com.cytavel.vehicle.ContextProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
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
import standin.backend.parts.HitchJourneyActions

/** The driver's pooled order (two paid passengers on one route) opened by its route shows both passengers. */
@RunWith(RobolectricTestRunner::class)
class HitchDriverPoolAfterOrderDetailTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theRouteOpensThePooledOrderWithBothPassengers() {
        val driver = HomepageTestSupport.backend(signedIn = true)!!
        UserTestSupport.registerRouter()
        ContextProvider.setContext(app)
        HelloRouter.getService(IModule::class.java, HitchHomeModule::class.java.name)!!.initialize(app, Bundle())
        HitchSp.getExperimentSp().intoPackageNewPage = true
        val route = HomepageTestSupport.callHitch(driver, "hitch.driver.publishJourney", JsonObject().apply {
            add("startAddr", JsonParser.parseString("""{"lat":"31.23","lon":"121.47","shortAddr":"人民广场"}"""))
            add("endAddr", JsonParser.parseString("""{"lat":"31.24","lon":"121.50","shortAddr":"外滩"}"""))
            addProperty("planStartTime", "1893456000000"); addProperty("seatCount", 3)
        }).getAsJsonObject("data").get("driverJourneyGuid").asString
        val trips = listOf("13900000071" to "静安寺", "13900000072" to "徐家汇").map { (mobile, start) ->
            val trip = HomepageTestSupport.callHitch(Backend.store.userByMobile(mobile), "hitch.passenger.publishJourney", JsonObject().apply {
                addProperty("startLat", "31.2304"); addProperty("startLon", "121.4737"); addProperty("startShortAddr", start)
                addProperty("endLat", "31.2397"); addProperty("endLon", "121.4998"); addProperty("endShortAddr", "外滩")
            addProperty("startPlanStartTime", "1893456000000"); addProperty("endPlanStartTime", "1893457800000")
            }).getAsJsonObject("data").get("orderGuid").asString
            HomepageTestSupport.callHitch(driver, "hitch.driver.invitePassenger", JsonObject().apply {
                addProperty("driverJourneyGuid", route); addProperty("passengerJourneyGuid", trip)
            })
            HitchJourneyActions.markPaid(trip)
            trip
        }

        HelloRouter.build(app, HitchDriverPoolAfterOrderDetailActivity.PATH)
            .putExtra(HitchDriverPoolAfterOrderDetailActivity.DRIVER_JOURNEY_GUID, route)
            .putExtra(HitchDriverPoolAfterOrderDetailActivity.PASSENGER_JOURNEY_GUID, trips[0]).start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HitchDriverPoolAfterOrderDetailActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(HitchDriverPoolAfterOrderDetailActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        HomepageTestSupport.idleUntil { HomepageTestSupport.texts(root).any { it.contains("徐家汇") } }
        val texts = HomepageTestSupport.texts(root)
        assertTrue(texts.toString(), texts.any { it.contains("静安寺") } && texts.any { it.contains("徐家汇") })
        assertFalse(activity.isFinishing)
    }

}
