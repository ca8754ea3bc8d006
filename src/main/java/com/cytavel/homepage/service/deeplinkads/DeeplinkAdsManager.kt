/*
 * Handles cytavel deep links with scene=ads. For these it reports the visit to the server and
 * installs a lifecycle callback that overlays a return button on resumed activities. intercept
 * parses the URI into an entity and passes it to handle. handle launches a coroutine that checks
 * the remote switch, resolves the button label and uploads the report off the main thread. It then
 * switches to the main thread to register the callback and resume routing. The singleton keeps one
 * callback and a registered flag, so the first registered entity drives the button until release
 * unregisters it.
 */
package com.cytavel.homepage.service.deeplinkads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.deviceinfo.PrivacyMeta
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.model.RevitalizeReportRequest
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloUriCallback
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object DeeplinkAdsManager {
    private const val SCHEME = "cytavel"
    private const val SCENE_KEY = "scene"
    private const val ADS_SCENE = "ads"
    private const val SOURCE_KEY = "source"
    private const val BACKURL_KEY = "backurl"
    private const val TOUTIAO = "toutiao"
    private const val KUAISHOU = "kuaishou"
    private const val KUAISHOU_BUTTON_TEXT = "快手"
    /**
     * Used until setBottomMarginDp changes it. It is converted to pixels each time a button is
     * added.
     */
    private const val DEFAULT_MARGIN_DP = 120f
    /**
     * Maps the scheme of a toutiao-sourced backurl to the label shown on the return button.
     */
    private val SCHEME_BUTTON_TEXTS = mapOf(
        "snssdk143" to "今日头条",
        "snssdk35" to "今日头条 lite",
        "snssdk32" to "西瓜视频",
        "snssdk1128" to "抖音",
        "snssdk2329" to "抖音 lite",
        "snssdk1112" to "火山小视频"
    )
    /**
     * Created from the entity of the first handled link, and kept after unregisterLifecycle.
     */
    private var lifecycleCallback: DeeplinkAdsActivityLifecycleCallback? = null
    /**
     * Guards registerLifecycle so repeated ad links do not stack callbacks. Only
     * unregisterLifecycle clears it.
     */
    private var lifecycleRegistered = false
    private var bottomMarginDp = DEFAULT_MARGIN_DP

    /**
     * 设置按钮距底部的距离
     * @param value Float dp值
     */
    fun setBottomMarginDp(value: Float) {
        // Affects only buttons added after the call. A button already attached keeps its margin.
        bottomMarginDp = value
    }


    /**
     * 上报
     */
    private suspend fun uploadReport(context: Context?, entity: DeeplinkAdsEntity?) {
        // Runs inside handle's coroutine and suspends until the server answers. A failed response
        // is only logged and does not stop routing.
        HomePageClient.createService(HomePageService::class.java).reportRevitalize(
            RevitalizeReportRequest().also {
                it.scene = entity?.scene
                it.source = entity?.source
                // With a null entity or uri this sends the text "null", because Kotlin's toString
                // on a null receiver returns that string.
                it.deepLink = entity?.uri.toString()
                it.imei = PrivacyMeta.getImei(context)
                it.oaid = DeviceInfoUtil.getInstance().getOaid()
                it.androidId = PrivacyMeta.getAndroidId(context)
                it.mac = PrivacyMeta.getMac(context)
                it.model = Build.MODEL
                it.phoneBrand = Build.BRAND
                it.ip = PrivacyMeta.getIp(context)
                it.userAgent = ""
                it.idfa = ""
                it.idfv = ""
            }
        ).await().also {
            if (!it.isSuccess())
                Logger.error("Deeplink", "revitalizeReport failed msg=${it.getMsg()}")
        }
    }

    private fun resolveButtonText(entity: DeeplinkAdsEntity?): String? {
        return when {
            entity?.source == TOUTIAO -> {
                try {
                    if (!TextUtils.isEmpty(entity?.backurl)) {
                        val uri = Uri.parse(entity?.backurl)
                        SCHEME_BUTTON_TEXTS[uri.scheme]
                    } else ""
                } catch (e: Exception) {
                    ""
                }
            }

            // Kuaishou gets a fixed label; its backurl is not inspected.
            entity?.source == KUAISHOU -> KUAISHOU_BUTTON_TEXT

            else -> {
                Logger.error("Deeplink", "无法解析返回按钮文案")
                ""
            }
        }
    }


    /**
     * 注册Activity的生命周期回调
     */
    private fun registerLifecycle(context: Context?, entity: DeeplinkAdsEntity?) {
        // Once registered, later entities are ignored, so the first ad link's backurl and label
        // stay in use until release.
        if (lifecycleRegistered) return

        lifecycleCallback = DeeplinkAdsActivityLifecycleCallback(entity)
        (context?.applicationContext as Application).registerActivityLifecycleCallbacks(lifecycleCallback)
        lifecycleRegistered = true
    }


    /**
     * 上报并注册Activity的生命周期回调，然后继续路由
     */
    private fun handle(context: Context?, entity: DeeplinkAdsEntity?, callback: HelloUriCallback?) {
        // GlobalScope is used so the report and the routing continuation outlive the caller. The
        // block starts on the default background dispatcher.
        GlobalScope.launch {
            val isEnabled = isEnabled()

            Logger.debug("Deeplink", "isEnable:$isEnabled")

            if (isEnabled) {
                // Set before registerLifecycle so the callback sees the label. showReturnView
                // needs the label and backurl to be non-empty.
                entity?.buttonName = resolveButtonText(entity)
                uploadReport(context, entity)
            }

            // Registration and onNext run on the main thread. Routing continues whether or not the
            // feature is enabled.
            withContext(Dispatchers.Main) {
                if (isEnabled) {
                    registerLifecycle(context, entity)
                }
                callback?.onNext()
            }
        }
    }


    /**
     * 判断DeeplinkAds能力是否可用
     */
    private fun isEnabled() = (ConfigCenterManager.getInstance().getConfig("Platform").getValue("homepage_deeplink_ads", true) ?: true)


    /**
     * 解析拦截器
     * @param context Context
     * @param uri Uri
     */
    fun intercept(context: Context?, uri: Uri?, callback: HelloUriCallback?) {
        Logger.debug("Deeplink", "DeeplinkAdsInterceptor.intercept uri:$uri")
        try {
            val scheme = uri?.getScheme()
            val sceneParam = uri?.getQueryParameter(SCENE_KEY)

            // Only cytavel links with scene=ads are handled; everything else continues routing
            // at once.
            if (scheme == SCHEME && sceneParam == ADS_SCENE) {
                val entity = DeeplinkAdsEntity(
                    uri = uri,
                    scene = sceneParam,
                    source = uri?.getQueryParameter(SOURCE_KEY),
                    backurl = uri?.getQueryParameter(BACKURL_KEY)
                )

                // Links that fail validation skip the report and lifecycle work, and simply
                // continue routing.
                if (entity.isValid()) {
                    handle(context, entity, callback)
                } else {
                    callback?.onNext()
                }
            } else {
                callback?.onNext()
            }
        } catch (e: Exception) {
            // Any parsing error is logged and routing continues, so a bad URI never stalls
            // navigation here.
            Logger.error("Deeplink", e.message)
            callback?.onNext()
        }
    }


    /**
     * 释放对象
     */
    fun release(context: Context?) {
        unregisterLifecycle(context)
    }


    /**
     * 注销Activity的生命周期回调
     */
    private fun unregisterLifecycle(context: Context?) {
        // Setting the flag to false lets the next ad link register a fresh callback with its own
        // entity.
        val application = context?.applicationContext as Application
        lifecycleCallback?.let { application.unregisterActivityLifecycleCallbacks(it) }
        lifecycleRegistered = false
    }


    /**
     * 显示返回按钮
     */
    fun showReturnView(activity: Activity?, entity: DeeplinkAdsEntity?) {
        try {
            // Without both a backurl and a label there is nothing to show, so the activity is left
            // untouched.
            if (TextUtils.isEmpty(entity?.backurl) ||
                TextUtils.isEmpty(entity?.buttonName)
            ) {
                return
            }

            val decorView = activity?.window?.decorView

            val decorParent = decorView as ViewGroup

            // The tag lookup keeps repeated resumes of the same activity from adding a second
            // button.
            val myView = decorParent.findViewWithTag<DeeplinkAdsReturnView>(R.id.deeplinkAdsReturnView)
            if (myView == null) {
                // Returns without adding anything if the activity is null.
                val deeplinkAdsReturnView = DeeplinkAdsReturnView(activity ?: return).apply {
                    setup(entity)
                }

                decorParent.addView(
                    deeplinkAdsReturnView,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM
                    ).also {
                        // Example: the default 120 dp becomes 360 px on a screen with a density
                        // factor of 3.
                        it.bottomMargin = DeviceUtil.dp2px(activity, bottomMarginDp)
                    }.also {
                        // Tags the view so that showReturnView and hideReturnView can find it
                        // again on this decor view.
                        deeplinkAdsReturnView.tag = R.id.deeplinkAdsReturnView
                    }
                )
            }
        } catch (e: Exception) {
            Logger.error("Deeplink", e.message)
        }
    }


    /**
     * 隐藏返回按钮
     */
    fun hideReturnView(activity: Activity?, entity: DeeplinkAdsEntity?) {
        try {
            // Uses the same early return as showReturnView, so with no button ever shown nothing
            // is looked up.
            if (TextUtils.isEmpty(entity?.backurl) ||
                TextUtils.isEmpty(entity?.buttonName)
            ) {
                return
            }

            val decorView = activity?.window?.decorView
            val decorParent = decorView as ViewGroup

            val myView = decorParent.findViewWithTag<DeeplinkAdsReturnView>(R.id.deeplinkAdsReturnView)
            // Removes only the tagged button. If none is attached, nothing happens.
            myView?.let { decorParent.removeView(it) }
        } catch (e: Exception) {
            Logger.error("Deeplink", e.message)
        }
    }


}
