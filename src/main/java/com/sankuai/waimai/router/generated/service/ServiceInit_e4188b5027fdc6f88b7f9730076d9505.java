/*
 * Registers the security center feature with the router's ServiceLoader. Its module class goes
 * under both ILazyModule and IModule, and its service implementation goes under a short fixed key.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.middle.securitycenter.SecurityCenterModule;
import com.cytavel.middle.securitycenter.impl.SecurityCenterServiceImpl;
import com.cytavel.routerprotocol.ILazyModule;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.securitycenter.ISecurityCenterService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_e4188b5027fdc6f88b7f9730076d9505 {

    public static void init() {
        // SecurityCenterModule is filed under two interfaces with the same key string, so it can
        // be found through either one.
        ServiceLoader.put(ILazyModule.class,
                "com.cytavel.middle.securitycenter.SecurityCenterModule",
                SecurityCenterModule.class,
                false);

        ServiceLoader.put(IModule.class,
                "com.cytavel.middle.securitycenter.SecurityCenterModule",
                SecurityCenterModule.class,
                false);

        // The key ISecurityCenterServiceKey differs from the class name, so a lookup must pass
        // this exact string.
        ServiceLoader.put(ISecurityCenterService.class,
                "ISecurityCenterServiceKey",
                SecurityCenterServiceImpl.class,
                false);
    }
}
