package com.cytavel.hitch.business.seek

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.homepage.HomepageTestSupport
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
import standin.backend.Backend
import java.net.HttpURLConnection
import java.net.URL

/** Seeking orders: "/hitch/driver/seek" lists the passengers waiting around the driver's position. */
@RunWith(RobolectricTestRunner::class)
class HitchDriverSeekOrderActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theSearchListsThePassengersWaitingNearby() {
        HomepageTestSupport.backend(signedIn = true)
        UserTestSupport.registerRouter()
        UserTestSupport.locateDevice()
        publishTrip(Backend.store.userByMobile("13900000031").token, "人民广场", "外滩")

        HelloRouter.build(app, "/hitch/driver/seek").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HitchDriverSeekOrderActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(HitchDriverSeekOrderActivity::class.java, intent).setup().get()

        val list = activity.findViewById<RecyclerView>(R.id.rvSeekOrders)
        assertTrue(HomepageTestSupport.idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertTrue(HomepageTestSupport.texts(list).toString(), HomepageTestSupport.texts(list).containsAll(listOf("人民广场", "外滩")))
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
