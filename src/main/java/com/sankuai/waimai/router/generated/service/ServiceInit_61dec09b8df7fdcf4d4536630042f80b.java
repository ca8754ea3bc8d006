package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

/** The app shell (atlas): the portal's bottom-tab service (one instance, its @RouterProvider). */
public class ServiceInit_61dec09b8df7fdcf4d4536630042f80b {
    public static void init() {
        ServiceLoader.put(com.cytavel.platform.service.bottomtab.IBottomTabService.class, "com.cytavel.atlas.business.portal.bottomtab.BottomTabServiceImpl", com.cytavel.atlas.business.portal.bottomtab.BottomTabServiceImpl.class, true);
    }
}
