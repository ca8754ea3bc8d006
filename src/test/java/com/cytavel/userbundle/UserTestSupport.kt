package com.cytavel.userbundle

import android.os.Looper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import java.time.Duration

/** The user part's tests: a clean backend stand-in, the gateway carrying the session the app saved. */
object UserTestSupport {

    fun startBackend() {
        Backend.start()
        Backend.reset()
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getAppKey(): String = ""
                override fun getToken(): String? = DBAccessor.getInstance().userAccessor.token
                override fun getUserId(): String? = DBAccessor.getInstance().userAccessor.userGuid
            }
        })
    }

    /** The router as the app's start sets it up (the route tables that are in the build). */
    fun registerRouter() {
        HelloRouterRegister.register(RuntimeEnvironment.getApplication(), HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "hellofreight"
                override val host = "freight.com"
            }
        })
    }

    /** The phone has a position fix (Shanghai), as the login request reads it. */
    fun locateDevice() {
        System.setProperty("amap.location", "31.2304,121.4737")
        System.setProperty("amap.location.cityCode", "021")
        System.setProperty("amap.location.adCode", "310101")
        val locations = LocationManager.getInstance()
        if (locations.currentLocation == null) {
            locations.startLocation(RuntimeEnvironment.getApplication(), "user_test")
            idleUntil { locations.currentLocation != null }
            locations.stopLocation("user_test")
        }
    }

    /** Runs the main looper until [done] holds (the backend answers on its own threads), at most 10 s. */
    fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }
}
