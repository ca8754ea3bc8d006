package com.cytavel.allpay

import android.app.Activity
import android.os.Looper
import java.time.Duration
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.Store

/** A signed-in user on the backend stand-in, and a page to pay on. */
object PayTestSupport {

    fun signIn(mobile: String): Store.User {
        Backend.start()
        Backend.reset()
        val user = Backend.store.userByMobile(mobile)
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            systemCode = "Ab2"
            authInfoProvider = object : AuthInfoProvider {
                override fun getAppKey(): String = ""
                override fun getToken(): String? = user.token
                override fun getUserId(): String? = user.guid
            }
        })
        return user
    }

    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Runs the main looper until [done] holds (the backend answers on its own threads), at most 10 s. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // delayed main-thread work (e.g. a result posted after an animation) runs as the clock moves on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
