package com.cytavel.homepage

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.Store
import java.net.HttpURLConnection
import java.net.URL

/** Set-up of the home-page tests: a fresh backend with the home page's catalogue, and a signed-in user. */
object HomepageTestSupport {

    val app get() = RuntimeEnvironment.getApplication()

    /** A clean backend; with [signedIn] the app holds that user's login (as the sign-in page leaves it). */
    fun backend(signedIn: Boolean = true): Store.User? {
        Backend.start()
        Backend.reset()
        val user = if (signedIn) Backend.store.userByMobile("13900000002") else null
        DBAccessor.getInstance().getUserAccessor()
            .saveLoginInfo(user?.let { """{"guid":"${it.guid}","token":"${it.token}","mobile":"${it.mobile}"}""" } ?: "")
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getAppKey(): String = ""
                override fun getToken(): String? = DBAccessor.getInstance().getUserAccessor().getToken()
                override fun getUserId(): String? = DBAccessor.getInstance().getUserAccessor().getUserId()
            }
        })
        return user
    }

    /** Runs the main looper until [done] holds (at most [timeoutMs]). */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** Sends carpool [action] to the backend stand-in as [user] would, the way the app's gateway posts it; the answer's JSON. */
    fun callHitch(user: Store.User, action: String, body: JsonObject): JsonObject {
        body.addProperty("action", action)
        body.addProperty("token", user.token)
        val connection = URL(Backend.url() + "/hitch").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        return JsonParser.parseString(connection.inputStream.readBytes().toString(Charsets.UTF_8)).asJsonObject
    }

    /**
     * A carpool trip of [passenger] (leaving at [planStartTime] when given, as the publish pages send it, else between
     * two fixed times) and the route of [driver] that invited it, as the stand-in's own actions make them: (trip, route).
     */
    fun invitedTrip(passenger: Store.User, driver: Store.User, planStartTime: String? = null, poolStatus: Int? = null): Pair<String, String> {
        val trip = callHitch(passenger, "hitch.passenger.publishJourney", JsonObject().apply {
            addProperty("startLat", "31.2304"); addProperty("startLon", "121.4737"); addProperty("startShortAddr", "人民广场")
            addProperty("endLat", "31.2397"); addProperty("endLon", "121.4998"); addProperty("endShortAddr", "外滩")
            if (planStartTime != null) addProperty("planStartTime", planStartTime)
            else { addProperty("startPlanStartTime", "1893456000000"); addProperty("endPlanStartTime", "1893457800000") }
            if (poolStatus != null) addProperty("poolStatus", poolStatus)
        }).getAsJsonObject("data").get("orderGuid").asString
        val route = callHitch(driver, "hitch.driver.publishJourney", JsonObject().apply {
            add("startAddr", JsonParser.parseString("""{"lat":"31.23","lon":"121.47","shortAddr":"人民广场"}"""))
            add("endAddr", JsonParser.parseString("""{"lat":"31.24","lon":"121.50","shortAddr":"外滩"}"""))
            addProperty("planStartTime", "1893456000000"); addProperty("seatCount", 3)
        }).getAsJsonObject("data").get("driverJourneyGuid").asString
        callHitch(driver, "hitch.driver.invitePassenger", JsonObject().apply {
            addProperty("driverJourneyGuid", route); addProperty("passengerJourneyGuid", trip)
        })
        return trip to route
    }

    /** The texts shown under [view]. */
    fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun findText(view: View?, text: String): TextView? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
