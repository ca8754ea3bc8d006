package com.cytavel.routerprotocol.service.homepage

import com.cytavel.router.HelloRouter

/** Looks up the home page's services for other parts. */
object HomepageServiceManager {
    @JvmStatic
    fun getHomePageCallBack(): IsHomePageCallBack? = HelloRouter.getService(IsHomePageCallBack::class.java)
}
