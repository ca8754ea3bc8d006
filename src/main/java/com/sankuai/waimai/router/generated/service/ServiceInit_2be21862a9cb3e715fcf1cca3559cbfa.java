package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

/** The hitch module's router services that HitchServiceManager looks up: its methods and its IM manager. */
public class ServiceInit_2be21862a9cb3e715fcf1cca3559cbfa {
    public static void init() {
        ServiceLoader.put(com.cytavel.routerprotocol.service.hitch.services.IHitchMethodService.class, "com.cytavel.hitch.wmrouter.HitchMethodServiceImpl", com.cytavel.hitch.wmrouter.HitchMethodServiceImpl.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.hitch.services.IHitchImManagerService.class, "com.cytavel.hitch.wmrouter.HitchImManagerServiceImpl", com.cytavel.hitch.wmrouter.HitchImManagerServiceImpl.class, false);
    }
}
