package com.cytavel.travel.service;

import com.cytavel.router.HelloRouter;
import com.cytavel.travel.service.services.TravelTab.ITravelTabStyleService;
import com.cytavel.travel.service.services.childbusiness.ITravelChildBusinessService;
import com.cytavel.travel.service.services.nettips.ITravelNetTipsService;

/**
 * Holds the travel module's services once the router is ready: {@link #init()} (run by the start's router task)
 * looks up the module service the router registered and takes its child-business, net-tips and tab-style services.
 */
public final class TravelModuleServiceManager {

    private static ITravelModuleService moduleService;
    private static ITravelChildBusinessService childBusinessService;
    private static ITravelNetTipsService netTipsService;
    private static ITravelTabStyleService tabStyleService;

    private TravelModuleServiceManager() {
    }

    /**
     * Looks the travel module service up (key "TravelBusinessServiceImplKey"). When the travel module is not in the
     * app the services stay null.
     */
    public static synchronized void init() {
        moduleService = HelloRouter.getService(ITravelModuleService.class, "TravelBusinessServiceImplKey");
        if (moduleService == null) {
            childBusinessService = null;
            netTipsService = null;
            tabStyleService = null;
            return;
        }
        childBusinessService = moduleService.getTravelChildBusinessService();
        netTipsService = moduleService.getTravelNetTipsService();
        tabStyleService = moduleService.getTravelTabStyleService();
    }

    public static ITravelChildBusinessService getTravelChildBusinessService() {
        return childBusinessService;
    }

    public static ITravelNetTipsService getTravelNetTipsService() {
        return netTipsService;
    }

    public static ITravelTabStyleService getTravelTabStyleService() {
        return tabStyleService;
    }
}
