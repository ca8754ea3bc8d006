/*
 * Sets up the freight module when the router initializes it: it records the environment tag, then
 * installs hooks that last for the rest of the process. Outgoing CTI events pass through a request
 * interceptor that adds location fields. CTI responses pass through a second interceptor that
 * fills in a default message. Activity lifecycle callbacks restart the floating-window service and
 * keep screens lit. An HTTP listener turns code "103" answers into a logout broadcast that is sent
 * at most once per 3000 ms. Main-thread setup is posted to the main thread instead of running
 * inline.
 */
package com.cytavel.freight.base

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.freight.auth.FreightAuthManager
import com.cytavel.freight.config.FreightComponent
import com.cytavel.freight.location.FreightLocReportManager
import com.cytavel.freight.receiver.FreightOrderReceiver
import com.cytavel.freight.window.FreightActivityCallbackManager
import com.cytavel.freight.window.FreightDriverControlWindowManager
import com.cytavel.freight.window.FreightDriverControlWindowService
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.FetchProxy
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.HttpCallListener
import com.cytavel.routerprotocol.ModuleAdapter
import com.cytavel.vehicle.ui.floatwindow.permission.VehiclePermissionUtils
import com.sankuai.waimai.router.annotation.RouterProvider
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.interceptor.Chain
import com.teldatro.cti.interceptor.Interceptor
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import okhttp3.Response

object FreightHomeModule : ModuleAdapter() {

    /**
     * Both initialize and onLazyInitialize write this field; it is volatile so that a thread
     * reading it sees the latest Application and not a stale null.
     */
    @Volatile
    var context: Application? = null
    private val TAG = FreightHomeModule::class.java.toString()

    /**
     * Time of the last logout broadcast, in epoch milliseconds. It starts at 0, so the first "103"
     * always passes the 3000 ms gap check. It is read and written only while holding the lock on
     * this object.
     */
    private var lastSendLogoutBroadcastReceiverTime: Long = 0

    /**
     * Gives the router this same singleton, so every lookup shares one set of fields.
     */
    @RouterProvider
    @JvmStatic
    fun provider(): FreightHomeModule {
        return FreightHomeModule
    }

    override fun initialize(application: Application?, bundle: Bundle?) {
        // Falls back to "pro" when the bundle is null or lacks the key, which matches the default
        // in FreightComponent.
        val envTag = bundle?.getString("envTag") ?: "pro"

        FreightComponent.initEnv(envTag)

        context = application

        // 注入公参
        CTIManagerCenter.addInterceptor(object : Interceptor<CTIEvent> {
            // Runs for each CTI event before the event moves down the chain. Fields are
            // overwritten only when the location manager has data. A null position leaves lat and
            // lon unchanged. An empty city code or ad code keeps the event's earlier value, so
            // cityCode "" never replaces a code that is already set.
            override fun intercept(chain: Chain<CTIEvent>): CTIEvent {
                val event = chain.request()
                LocationManager.getInstance()?.let { manager ->
                    manager.getCurrentLatLng()?.let {
                        event.lat = it.latitude
                        event.lon = it.longitude
                    }
                    manager.getCurrentCityCode()?.takeIf { it.isNotEmpty()}?.let {
                        event.cityCode =  it
                    }
                    manager.getCurrentAdCode()?.takeIf { it.isNotEmpty()}?.let {
                        event.adCode =  it
                    }
                }


                return chain.proceed(event)
            }
        })

        // 启动注册悬浮窗 服务
        application?.run {
            // Started here directly, and started again on later resumes by the lifecycle callback
            // below.
            FreightDriverControlWindowService.startService(this)
            // Posted to the main thread instead of running inline on the caller's thread.
            Dispatchers.Main.asExecutor().execute {
                FreightOrderReceiver.register(this)
            }
        }

        /**
         * 权限监听类
         */
        application?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            // Checked on every resume, so the service is started again whenever the window is
            // hidden and the overlay permission is present, for example once the permission has
            // been granted after init.
            override fun onActivityResumed(activity: Activity) {
                // 当 显式窗未展示，同时 有悬浮窗权限的话，进行 悬浮窗服务 启动
                if (!FreightDriverControlWindowManager.isFloatWindowShown() && VehiclePermissionUtils.hasPermission(application)) {
                    FreightDriverControlWindowService.startService(application)
                }
            }
        })

        // 整个app都会保持常明
        application?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // The flag belongs to each activity's own window, so each start/stop pair keeps
                // only started activities awake. When activity B starts before A stops, clearing
                // A's flag leaves B's flag in place.
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }

            override fun onActivityStopped(activity: Activity) {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })


        application?.apply {
            FreightActivityCallbackManager.registerActivityCallback(this)
        }

        // Auth setup and location-report setup are posted together to the main thread, with auth
        // first. They run after the environment and context have been set above.
        Dispatchers.Main.asExecutor().execute {
            FreightAuthManager.init()
            FreightLocReportManager.init()
        }

        // Called for every HTTP answer that passes through FetchProxy. Only code "103" does
        // anything; all other codes return with no side effects.
        FetchProxy.addHttpCallListener(object : HttpCallListener() {
            override fun onResponse(
                response: Response?,
                action: String?,
                code: String?,
                msg: String?,
                time: Long
            ) {
                // Code "103" sends a logout broadcast at most once per 3000 ms. Responses at 0,
                // 1500 and 3200 ms broadcast at 0 and 3200.
                // Answers arrive on several OkHttp threads at once, so the check and the stamp
                // are made under one lock: 103s that arrive together send one logout, not one each.
                synchronized(this@FreightHomeModule) {
                    if ("103" == code
                        && System.currentTimeMillis() - lastSendLogoutBroadcastReceiverTime >= 3000L
                    ) {
                        // The time is stamped before the app lookup, so even when Utils.getApp()
                        // yields nothing, the next 3000 ms are still suppressed.
                        lastSendLogoutBroadcastReceiverTime = System.currentTimeMillis()
                        Utils.getApp()?.apply {
                            val logoutIntent =
                                Intent("com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify")
                            logoutIntent.putExtra(
                                "com.cheyaoshi.cksocketkit.socketmanager.notifyCode",
                                "0000"
                            )
                            // An ordered broadcast guarded by a permission built from this app's
                            // package name, so only receivers that hold that permission get the
                            // intent.
                            sendOrderedBroadcast(
                                logoutIntent,
                                AppUtils.getAppPackageName() + ".cknetworking.permission.tcpreceiver"
                            )
                        }
                    }
                }
            }
        })

        // 无网时补充默认提示文案
        CTIManagerCenter.addResponseInterceptor(object : Interceptor<Pair<CTIEvent, HiResponse<CTIEvent>>> {
            // Only responses with code -10001 are changed, and only when their msg is empty, so a
            // message from the server is never replaced. The msg is set on the existing
            // HiResponse, and the rebuilt Pair holds the same two objects, so anyone holding the
            // original pair sees the change.
            override fun intercept(chain: Chain<Pair<CTIEvent, HiResponse<CTIEvent>>>): Pair<CTIEvent, HiResponse<CTIEvent>> {

                val changedEvent: Pair<CTIEvent, HiResponse<CTIEvent>> =
                    if (chain.request().second.code == -10001) {
                        val outEvent = chain.request()
                        val hiResponse = outEvent.second
                        if (TextUtils.isEmpty(outEvent.second.msg)) {
                            outEvent.second.msg = "网络异常"
                        }
                        Pair(outEvent.first, hiResponse)
                    } else {
                        chain.request()
                    }

                return chain.proceed(changedEvent)

            }
        })

    }

    /**
     * Updates context with the app passed at lazy init before the base class does its own work.
     */
    override fun onLazyInitialize(app: Application, bundle: Bundle?) {
        context = app
        super.onLazyInitialize(app, bundle)

    }
}
