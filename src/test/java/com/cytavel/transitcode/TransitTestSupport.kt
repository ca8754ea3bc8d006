package com.cytavel.transitcode

import android.os.Bundle
import android.os.Looper
import com.alipay.android.phone.inside.service.InsideOperationService
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.transitcode.core.TransitCodeDataHolder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.async
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.Store
import standin.backend.parts.TransitActions

/** Shared set-up of the ride-code tests: a clean backend, a signed-in user, the module started, the looper run. */
object TransitTestSupport {

    const val HANGZHOU_CARD = "T0571330100"

    /** Starts a clean backend, signs [mobile] in (gateway token and the app's stored session) and starts the module. */
    fun signIn(mobile: String = "13900000021"): Store.User {
        Backend.start()
        Backend.reset()
        InsideOperationService.setWalletInstalledForTest(false)
        val user = logIn(mobile)
        TransitCodeModule().initialize(RuntimeEnvironment.getApplication(), Bundle().apply { putString("envTag", "fat") })
        TransitCodeDataHolder.clearCacheData()
        TransitCodeDataHolder.clearCurrentCard()
        return user
    }

    /** Signs [mobile] in as the app keeps a session: the stored login, and the gateway calls carrying its token. */
    fun logIn(mobile: String): Store.User {
        val user = Backend.store.userByMobile(mobile)
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getAppKey(): String = ""
                override fun getToken(): String? = user.token
                override fun getUserId(): String? = user.guid
            }
        })
        DBAccessor.getInstance().userAccessor.saveLoginInfo(
            JsonObject().apply {
                addProperty("guid", user.guid)
                addProperty("token", user.token)
                addProperty("mobile", mobile)
            }.toString()
        )
        return user
    }

    /** Hangzhou with one card type, as the server's catalogue would hold it. */
    fun addHangzhou() {
        Backend.store.table(TransitActions.CITIES)["330100"] = JsonObject().apply {
            addProperty("cityName", "杭州")
            addProperty("cityCode", "330100")
            addProperty("platformcityCode", "0571")
            addProperty("spell", "hangzhou")
            add("cardTypes", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("type", HANGZHOU_CARD)
                    addProperty("title", "杭州公交卡")
                    addProperty("serviceUrl", "cytavel://cytavel.com/transitcode/lines?cardtype=$HANGZHOU_CARD")
                })
            })
        }
    }

    /** Runs the main looper until [done] holds (at most [timeoutMs]). */
    fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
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
        val job = kotlinx.coroutines.GlobalScope.async(kotlinx.coroutines.Dispatchers.Unconfined) { block() }
        idleUntil { job.isCompleted }
        return job.getCompleted()
    }
}
