package com.cytavel.hitch.wmrouter

import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService
import com.sankuai.waimai.router.service.ServiceLoader

/**
 * The services that the hitch module hands to the router when it starts (the generated tables leave them out):
 * the home page's permission answers reach [HitchPermissionCallback], keyed by its class name beside the other
 * modules' callbacks.
 */
object HitchServiceDependency {

    @JvmStatic
    fun init() {
        ServiceLoader.put(
            IHomepagePermissionService::class.java,
            HitchPermissionCallback::class.java.name,
            HitchPermissionCallback::class.java,
            true
        )
    }
}
