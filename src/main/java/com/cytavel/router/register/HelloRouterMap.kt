package com.cytavel.router.register

/**
 * Where the routes that other modules build by hand live: the scheme and host to put before
 * their paths.
 */
class HelloRouterMap internal constructor(private val routerHost: RouterHost?) {

    /** The host of the freight order detail routes (/freight/driver/...), registered under the default host. */
    fun getFreightCarOwnerOrderDetail(): RouterHost? = routerHost
}
