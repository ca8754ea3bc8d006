package com.cytavel.freight

import android.os.Looper
import com.cytavel.freight.cti.CTIFreightHttpEventSender
import com.cytavel.mapbundle.LocationManager
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.core.CTIModule
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.Store
import standin.backend.parts.FreightActions

/** Shared set-up of the freight tests: the backend stand-in, a signed-in driver, and running the main looper. */
object FreightTestSupport {

    /** Starts a clean backend and signs [mobile] in: the app's gateway calls carry that user's token. */
    fun signIn(mobile: String = "13900000001"): Store.User {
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
        locateDevice()
        return user
    }

    /** The phone has a position fix (Shanghai), as the app expects of a driver's device. */
    fun locateDevice() {
        System.setProperty("amap.location", "31.2304,121.4737")
        System.setProperty("amap.location.cityCode", "021")
        System.setProperty("amap.location.adCode", "310101")
        val locations = LocationManager.getInstance()
        if (locations.currentLocation == null) {
            locations.startLocation(RuntimeEnvironment.getApplication(), "freight_test")
            idleUntil { locations.currentLocation != null }
            locations.stopLocation("freight_test")
        }
    }

    /** Runs [block] on a phone without a position fix yet (a new process before its first fix); the fix is back after it. */
    fun withoutFix(block: () -> Unit) {
        val instance = LocationManager::class.java.getDeclaredField("instance").apply { isAccessible = true }
        val located = instance.get(null)
        val position = System.getProperty("amap.location")
        System.clearProperty("amap.location")
        instance.set(null, null)
        try {
            block()
        } finally {
            instance.set(null, located)
            position?.let { System.setProperty("amap.location", it) }
        }
    }

    /** The CTI module as the app's start sets it up, with the freight pages' sender, and the router. */
    fun startCti() {
        HelloRouterRegister.register(RuntimeEnvironment.getApplication(), HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "hellofreight"
                override val host = "freight.com"
            }
        })
        CTIModule.initialize(RuntimeEnvironment.getApplication(), null)
        CTIManagerCenter.addSender(CTIFreightHttpEventSender)
    }

    /** One open order published near Shanghai, as the pool would hold it. */
    fun openOrder(): JsonObject {
        FreightActions.publishNear(Backend.store, 31.23, 121.47, "021", 1)
        return FreightActions.openOrders(Backend.store).last()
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

    /** Runs [block] as the app's screens do (started on the main thread, answers through its looper). */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    fun <T> onMain(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.Unconfined) { block() }
        idleUntil { job.isCompleted }
        return job.getCompleted()
    }
}
