/*
 * Binds OfflineUpdateAction to IActionUpdateConfiguration in the ServiceLoader, keyed by its full
 * class name, with the singleton flag off.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_30414eea4171671a3d6437bbc67597e3 {
    public static void init() {
        ServiceLoader.put(com.cytavel.actionqueue.inter.IActionUpdateConfiguration.class, "com.cytavel.h5offline.gray.OfflineUpdateAction", com.cytavel.h5offline.gray.OfflineUpdateAction.class, false);
    }
}
