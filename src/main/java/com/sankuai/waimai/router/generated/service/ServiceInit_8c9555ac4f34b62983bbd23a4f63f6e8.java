package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

/** The CTI event framework's module (looked up by the key "CTIModule"; one instance, its @RouterProvider). */
public class ServiceInit_8c9555ac4f34b62983bbd23a4f63f6e8 {
    public static void init() {
        ServiceLoader.put(com.cytavel.routerprotocol.service.IModule.class, "CTIModule", com.teldatro.cti.core.CTIModule.class, true);
    }
}
