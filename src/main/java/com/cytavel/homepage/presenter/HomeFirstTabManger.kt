/*
 * Decides on launch whether to open a server-supplied web link or tell the caller to fall back.
 * startFirstTab stores the callback and gathers the OAID (cached in shared preferences), the IMEI
 * and the Android ID. If both the OAID and the IMEI are empty, it waits delayMillis and reads them
 * again. loadConfigOrJump then checks that the context is an unfinished AppCompatActivity. After
 * that, startLoadConfig sends the request on IO and, back on Main, either opens the link or calls
 * onFallback, and records tracking events.
 */
package com.cytavel.homepage.presenter

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleObserver
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.FirstTabRequest
import com.cytavel.homepage.model.FirstTabInfo
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.homepage.utils.getAndroidId
import com.cytavel.homepage.utils.getImei
import com.cytavel.homepage.utils.getHomePageSpHandle
import com.cytavel.homepage.utils.getOsBrand
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Deprecated(message = "承接需求完成后, 后期后端服务迁移后, 这个下线")
class HomeFirstTabManger(var context: Context, var coroutine: CoroutineSupport) : LifecycleObserver {
    companion object {
        /**
         * Wait in milliseconds before the second identifier read, used when the first read finds
         * neither an OAID nor an IMEI.
         */
        const val delayMillis = 200L
    }

    interface TabJumpCallback {
        fun onFallback()
    }

    /**
     * Set by startFirstTab and read by every branch that does not open a page; while it is null,
     * those branches do nothing.
     */
    var callback: TabJumpCallback? = null

    /**
     * Returns the cached OAID, or fetches it from DeviceInfoUtil and caches it; a null OAID is
     * stored as an empty string, so an empty cache is fetched again on each call.
     */
    private fun loadOaid(): String {
        var oaid = getHomePageSpHandle(context).getString("home_oaid", "")
        if (oaid.isNullOrEmpty()) {
            oaid = DeviceInfoUtil.getInstance().getOaid() ?: ""
            getHomePageSpHandle(context).putString("home_oaid", oaid)
        }
        return oaid
    }

    /**
     * A null or empty link goes to fallback instead of opening a page.
     */
    private fun jumpToUrl(url: String?) {
        if (url.isNullOrEmpty()) {
            callback?.onFallback()
            return
        }
        WebStarter.with(context)
            .setUrl(url)
            .start()
    }

    private fun reportIdentifier(oaid: String, imei: String) {
        val ubtEvent = BasePointUbtEvent("platform_identifier", "platform")
        // Records 1 when both the OAID and the IMEI are empty, and 0 when at least one is present.
        ubtEvent.addProperty("has_identifier", if (oaid.isEmpty() && imei.isEmpty()) 1 else 0)
        HiUBT.getInstance().track(ubtEvent)
    }

    private fun reportOwnerSkip(hasJump: Boolean, data: FirstTabInfo?) {
        val ubtEvent = BasePointUbtEvent("owner_skip", "platform")
        // 0 means the activity was alive and the page opens; 1 means the jump was skipped.
        ubtEvent.addProperty("businessType", if (hasJump) 0 else 1)
        ubtEvent.addProperty("url", data?.link ?: "")
        HiUBT.getInstance().track(ubtEvent)
    }

    /**
     * True only for a successful response whose data has doesJump set to true and a non-empty
     * link.
     */
    private fun shouldJump(response: HiResponse<FirstTabInfo?>): Boolean {
        if (response.isSuccess.not()) return false
        if (response.data == null) return false
        return response.data?.doesJump == true && !response.data?.link.isNullOrEmpty()
    }

    private fun startLoadConfig(oaid: String, imei: String, androidId: String) {
        // The request runs on IO, and handling switches to Main because it starts a page and calls
        // the callback.
        coroutine.launch(Dispatchers.IO) {
            val firstTabRequest = FirstTabRequest().apply {
                this.oaid = oaid
                this.imei = imei
                this.androidid = androidId
                this.clientId = ClientIdUtils.getClientId(context)
                this.sourceId = HomeCache.getAppName(context) ?: ""
                this.pushFirm = SPHandle.getInstance(context, "sp_hello_bike_app")
                    .getString("key_sp_push_firm", "")
                this.osBrand = getOsBrand(context)
            }
            val request = HomePageClient.createService(HomePageService::class.java)
                .getFirstTab(firstTabRequest)
            val response = request.await()
            withContext(Dispatchers.Main) {
                if (shouldJump(response)) {
                    // Checked again because the activity may have finished while the request was
                    // in flight.
                    val hasJump = isActivityAlive()
                    reportOwnerSkip(hasJump, response.data)
                    if (hasJump) {
                        jumpToUrl(response.data?.link)
                    } else {
                        callback?.onFallback()
                    }
                } else {
                    callback?.onFallback()
                }
                // Reported on every path through this block, after the jump or fallback.
                reportIdentifier(oaid, imei)
            }
        }
    }

    private fun isActivityAlive(): Boolean {
        // Any context that is not an AppCompatActivity counts as not alive, so a jump can start
        // only from an activity.
        val activity = context as? AppCompatActivity ?: return false
        return !activity.isFinishing
    }

    private fun loadConfigOrJump(oaid: String, imei: String, androidId: String) {
        // Falls back at once for a finishing screen, so no request is sent.
        if (!isActivityAlive()) {
            callback?.onFallback()
            return
        }
        startLoadConfig(oaid, imei, androidId)
    }

    fun startFirstTab(callback: TabJumpCallback?) {
        this.callback = callback
        val oaid = loadOaid()
        val imei = getImei(context)
        val androidId = getAndroidId(context)
        // Example: the first read gives an empty OAID and IMEI, so this waits 200 ms and reads all
        // three again; the second result is used as-is with no further retry. An Android ID alone
        // does not skip the delay.
        if (oaid.isEmpty() && imei.isEmpty()) {
            // No identifier yet: read them again after a short delay
            coroutine.launch {
                delay(delayMillis)
                loadConfigOrJump(loadOaid(), getImei(context), getAndroidId(context))
            }
        } else {
            loadConfigOrJump(oaid, imei, androidId)
        }
    }

}
