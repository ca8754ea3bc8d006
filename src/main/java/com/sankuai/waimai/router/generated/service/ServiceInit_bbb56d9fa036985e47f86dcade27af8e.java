/*
 * Registers three travel implementations with the router's ServiceLoader when init() runs: the
 * travel module service, the tab animation service, and the travel module itself as an IModule,
 * each with the singleton flag off.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.travel.TravelModule;
import com.cytavel.travel.remote.TravelModuleServiceImpl;
import com.cytavel.travel.remote.service.tabanim.TabAnimServiceImpl;
import com.cytavel.travel.service.ITravelModuleService;
import com.cytavel.travel.service.services.tabanim.ITravelTabAnimService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_bbb56d9fa036985e47f86dcade27af8e {

    public static void init() {
        // The key here is a short fixed name, not the class name. A lookup by key must pass this
        // exact string; the implementing class's full name would not match.
        ServiceLoader.put(ITravelModuleService.class,
                "TravelBusinessServiceImplKey",
                TravelModuleServiceImpl.class,
                false);

        ServiceLoader.put(ITravelTabAnimService.class,
                "com.cytavel.travel.remote.service.tabanim.TabAnimServiceImpl",
                TabAnimServiceImpl.class,
                false);

        ServiceLoader.put(IModule.class,
                "com.cytavel.travel.TravelModule",
                TravelModule.class,
                false);
    }
}
