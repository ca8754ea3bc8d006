package com.cytavel.router.register

import com.cytavel.router.HelloUriInterceptor

/**
 * What HelloRouterRegister sets the router up with: the default scheme and host of the routes, and
 * the interceptors that every request passes first, in list order.
 */
class HelloRegisterConfig {
    var routerHost: RouterHost? = null
    var interceptors: List<HelloUriInterceptor>? = null
}
