package com.cytavel.hitch.environment

import com.cytavel.gateway.enviroment.BackendSetting
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.environment.h5.HitchH5Environment

/**
 * Addresses of the hitch H5 pages in the module's environment: a page name becomes
 * "<base url>index.html#/<page>"; a path that is already an address is left as it is.
 */
object HitchH5Helper {

    private val environment by lazy { HitchH5Environment(HitchComponent.getEnvironment()) }

    /** The H5 host of the environment as the backend setting reaches it, without a trailing slash. */
    @JvmStatic
    fun getH5Host(): String = BackendSetting.resolve(environment.getBaseUrl()).trimEnd('/')

    /** The address of a hitch H5 page (or of a path below the base, such as "x.html#/y"). */
    @JvmStatic
    fun getH5Url(path: String): String = when {
        path.startsWith("http://") || path.startsWith("https://") -> path
        path.contains(".html") -> getH5Host() + "/" + path.trimStart('/')
        path.startsWith("guid=") -> BackendSetting.resolve(HitchH5Config.articleUrl.substringBefore("guid=") + path)
        else -> getH5Host() + "/index.html#/" + path.trimStart('/')
    }

    /** The address of a page of the hitch H5 app. */
    @JvmStatic
    fun getPageUrl(page: String): String = getH5Url(page)

    /** The address of a page of the hitch H5 app, for the default channel. */
    @JvmStatic
    fun getDefaultPageUrl(page: String): String = getH5Url(page)

    /** A page of the hitch main H5 app (the one the platform home links to). */
    @JvmStatic
    fun getSfsH5Url(page: String): String = BackendSetting.resolve(HitchH5Config.hitchMainBaseUrl + "index.html#/" + page.trimStart('/'))

    /** A page for one role: the page address with role=1 (passenger) or role=2 (driver). */
    @JvmStatic
    fun getRoleH5Url(page: String, isPassenger: Boolean): String =
        getH5Url(page) + (if (getH5Url(page).contains("?")) "&" else "?") + "role=" + (if (isPassenger) "1" else "2")

    /** A service page (insurance and other services) of the hitch H5 app. */
    @JvmStatic
    fun getServicePageUrl(page: String): String = getH5Url("service/" + page.trimStart('/'))

    /** The market (coupon) list page; [path] picks a sub list, "" the whole list. */
    @JvmStatic
    fun getMarketListUrl(path: String): String = getH5Url("market-list" + (if (path.isEmpty()) "" else "/" + path.trimStart('/')))
}
