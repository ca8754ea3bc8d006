package com.cytavel.mapbundle

import android.os.Looper
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.Store
import java.time.Duration

/** Shared set-up of the maps tests: the backend stand-in, a signed-in user, the device's position, the main looper. */
object MapsTestSupport {

    /** Starts a clean backend and signs [mobile] in. */
    fun signIn(mobile: String = "13900000009"): Store.User {
        Backend.start()
        Backend.reset()
        val user = Backend.store.userByMobile(mobile)
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getAppKey(): String = ""
                override fun getToken(): String? = user.token
                override fun getUserId(): String? = user.guid
            }
        })
        return user
    }

    /** Puts the device at [lat],[lng] in [city] (the location stand-in reads these settings). */
    fun placeDevice(lat: Double, lng: Double, cityCode: String = "010", adCode: String = "110101", city: String = "北京市") {
        System.setProperty("amap.location", "$lat,$lng")
        System.setProperty("amap.location.cityCode", cityCode)
        System.setProperty("amap.location.adCode", adCode)
        System.setProperty("amap.location.city", city)
    }

    fun clearDevice() {
        listOf("amap.location", "amap.location.cityCode", "amap.location.adCode", "amap.location.city").forEach { System.clearProperty(it) }
    }

    /** Runs the main looper, letting its clock advance by [stepMs] a turn, until [done] holds (at most [timeoutMs] real time). */
    fun idleUntil(timeoutMs: Long = 10_000, stepMs: Long = 100, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }
}
