/*
 * Registers VoiceBroadcastModule under two interfaces, IHomePageLoadService and IModule, both
 * keyed by its class name and both with the singleton flag off.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_4e3a58347af4d6879d196e84a84b3cb1 {
    public static void init() {
        ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.IHomePageLoadService.class, "com.cytavel.vehicle.vb.VoiceBroadcastModule", com.cytavel.vehicle.vb.VoiceBroadcastModule.class, false);
        // The loader keeps a separate key table for each interface, so reusing the key from the
        // line above does not replace that entry.
        ServiceLoader.put(com.cytavel.routerprotocol.service.IModule.class, "com.cytavel.vehicle.vb.VoiceBroadcastModule", com.cytavel.vehicle.vb.VoiceBroadcastModule.class, false);
    }
}
