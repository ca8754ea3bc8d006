package com.cytavel.router

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.cytavel.router.register.HelloRouterRegister
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.service.ServiceLoader

/**
 * The app's router: opens pages by uri (a full uri, or a path under the default scheme and host
 * that UriRouterTask registers) and looks up the services that the generated tables register.
 */
object HelloRouter {

    /** The implementation of the interface (the first registered one), or null if none is registered. */
    @JvmStatic
    fun <T> getService(clazz: Class<T>): T? = Router.getService<T, T>(clazz)

    /** The implementation registered for the interface under key, or null. */
    @JvmStatic
    fun <T> getService(clazz: Class<T>, key: String?): T? =
        if (key == null) getService(clazz) else Router.getService<T, T>(clazz, key)

    /** Every registered implementation of the interface, in registration order. */
    @JvmStatic
    fun <T> getServices(clazz: Class<T>): List<T> = ServiceLoader.load(clazz).getAll<T>()

    /**
     * A request for the uri, not yet started. A path ("/x" or "x") is put under the router's default
     * scheme and host. A null context means the application.
     */
    @JvmStatic
    fun build(context: Context?, url: String?): HelloUriRequest {
        val ctx = context ?: HelloRouterRegister.getContext()
            ?: throw IllegalStateException("HelloRouter is not registered")
        return HelloUriRequest(ctx, toUri(url))
    }

    /** Builds and starts the request at once. */
    @JvmStatic
    fun navigate(context: Context?, url: String?) {
        build(context, url).start()
    }

    private fun toUri(url: String?): Uri {
        if (TextUtils.isEmpty(url)) return Uri.EMPTY
        val uri = Uri.parse(url)
        if (!TextUtils.isEmpty(uri.scheme)) return uri
        val host = HelloRouterRegister.getRouterHost() ?: return uri
        val path = if (url!!.startsWith("/")) url else "/$url"
        return Uri.parse(host.scheme + "://" + host.host + path)
    }
}
