package com.cytavel.bifrost.services

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.carkey.hybrid.HybridManager
import com.cytavel.bundlelibrary.web.BaseWebFragment
import com.cytavel.gateway.enviroment.BackendSetting

/**
 * Stand-in for the mPaaS H5 container (a host SDK that is not part of this build): pages open in a
 * plain WebView, at their address on the app's backend (BackendSetting), with the AppFunctions bridge of the app's
 * other web pages, and no url is the container's own. Keep-alive and the other-process setup have
 * nothing to start here.
 */
object BiFrostServiceManager {
    @Volatile
    private var frameworkApp: Application? = null

    private val service: IBiFrostService = object : IBiFrostService {
        @Volatile
        private var initialized = false

        override fun initMPaaS(application: Application, mainProcess: Boolean) {
            frameworkApp = application
            initialized = true
        }

        override fun isBifrostUrl(context: Context, url: String?): Boolean = false

        override fun startHelloH5Url(context: Context, url: String?, params: Bundle?) {
            if (url.isNullOrEmpty()) return
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.packageName)
            params?.let { intent.putExtras(it) }
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
        }

        @SuppressLint("SetJavaScriptEnabled")
        override fun openH5Async(
            activity: Activity?, url: String?, params: Bundle?, title: String?,
            onSuccess: (IBifrostWebViewDelegate) -> Unit, onError: (Throwable) -> Unit
        ) {
            if (activity == null) {
                onError(IllegalStateException("no activity"))
                return
            }
            try {
                val webView = WebView(activity)
                webView.settings.javaScriptEnabled = true
                BaseWebFragment.registerHybridServices(activity)
                val bridge = HybridManager().apply { init(activity, null, webView, "AppFunctions") }
                val delegate = object : IBifrostWebViewDelegate {
                    override val contentView: View get() = webView
                    override fun loadUrl(url: String?) {
                        if (!url.isNullOrEmpty()) webView.loadUrl(BackendSetting.resolve(url))
                    }

                    override fun destroy() {
                        bridge.clear()
                        webView.destroy()
                    }
                }
                delegate.loadUrl(url)
                // The container answers on a later turn of the main loop, as its name says: the caller
                // (a fragment building its view) has its view by then.
                Handler(Looper.getMainLooper()).post { onSuccess(delegate) }
            } catch (e: Exception) {
                onError(e)
            }
        }
    }

    @JvmStatic
    fun getBiFrostService(): IBiFrostService = service

    /** The main process only hands the container its application. */
    @JvmStatic
    fun setmPaasFrameworkProvider(application: Application) {
        frameworkApp = application
    }

    /** Other processes start the container themselves. */
    @JvmStatic
    fun initMPaasWithOtherProcess(application: Application) {
        service.initMPaaS(application, false)
    }

    /** The container's keep-alive service has nothing to keep alive without the SDK. */
    @JvmStatic
    fun initKeepAlive(activity: Activity) {
    }
}
