package com.cytavel.router.register

import android.content.Context
import android.text.TextUtils
import com.cytavel.router.HelloActivityLauncher
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultRootUriHandler
import com.sankuai.waimai.router.common.PathHandler
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.components.RouterComponents

/**
 * Sets the router up: the routes' default scheme and host, the global interceptors and the app's
 * activity launcher. Routes are also answered under the scheme and host of the app's links from
 * outside (cytavel://cytavel.com, which HostSchemeActivity receives and hands to the router, and
 * which modules route themselves, e.g. cytavel://cytavel.com/DriverAutoReceiveOrder).
 */
object HelloRouterRegister {
    const val APP_LINK_SCHEME = "cytavel"
    const val APP_LINK_HOST = "cytavel.com"

    private var appContext: Context? = null
    private var config: HelloRegisterConfig? = null

    @JvmStatic
    fun register(context: Context, registerConfig: HelloRegisterConfig) {
        appContext = context.applicationContext ?: context
        config = registerConfig
        val host = registerConfig.routerHost
        val root = object : DefaultRootUriHandler(appContext, host?.scheme, host?.host) {
            override fun createUriAnnotationHandler(defaultScheme: String?, defaultHost: String?): UriAnnotationHandler {
                return object : UriAnnotationHandler(defaultScheme, defaultHost) {
                    override fun getPathHandler(scheme: String?, host: String?): PathHandler? {
                        if (TextUtils.equals(scheme, APP_LINK_SCHEME) && TextUtils.equals(host, APP_LINK_HOST)) {
                            return super.getPathHandler(defaultScheme, defaultHost)
                        }
                        return super.getPathHandler(scheme, host)
                    }
                }
            }
        }
        registerConfig.interceptors?.forEach { root.addGlobalInterceptor(it) }
        RouterComponents.setActivityLauncher(HelloActivityLauncher())
        Router.init(root)
    }

    @JvmStatic
    fun isRegistered(): Boolean = config != null

    @JvmStatic
    fun getContext(): Context? = appContext

    @JvmStatic
    fun getRouterHost(): RouterHost? = config?.routerHost

    @JvmStatic
    fun getRouterMap(): HelloRouterMap = HelloRouterMap(config?.routerHost)
}
