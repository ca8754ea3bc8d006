// What the router's annotation processor writes for the services of com.cytavel.hitch.wmrouter
// (the build has no annotation processor): the registry reads every ServiceInit_* class of this
// package when it first loads a service.
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_hitch_wmrouter {
    public static void init() {
        ServiceLoader.put(com.cytavel.routerprotocol.service.hitch.services.IHitchImManagerService.class, "com.cytavel.hitch.wmrouter.HitchImManagerServiceImpl", com.cytavel.hitch.wmrouter.HitchImManagerServiceImpl.class, true);
        ServiceLoader.put(com.cytavel.routerprotocol.service.hitch.services.IHitchMethodService.class, "com.cytavel.hitch.wmrouter.HitchMethodServiceImpl", com.cytavel.hitch.wmrouter.HitchMethodServiceImpl.class, true);
    }
}
