/*
 * Registers the freight module's CTI event target, preloading view models, TCP code handler, event
 * sender, tab service, home module, permission hook and driver auth method with the ServiceLoader.
 * The singleton flag is set for the location report target, the event sender, the TCP code
 * handler, the tab service and the home module. The two view models, the permission hook and the
 * driver auth entry leave it off.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_92975d7e32904a28c4f90b280580c382 {
    public static void init() {
        ServiceLoader.put(com.teldatro.cti.annotation.ICTIEventTarget.class, "FreightOrderLocReportManager", com.cytavel.freight.location.FreightOrderLocReportManager.class, true);
        // Both preloading entries are keyed by their view model class names under
        // ICTITargetPreloading, so each can be requested separately.
        ServiceLoader.put(com.teldatro.cti.annotation.ICTITargetPreloading.class, "com.cytavel.freight.grabOrder.vm.FreightGrabOrderViewModel", com.cytavel.freight.grabOrder.vm.FreightGrabOrderViewModel.class, false);
        ServiceLoader.put(com.teldatro.cti.annotation.ICTITargetPreloading.class, "com.cytavel.freight.ui.main.viewmodel.FreightMainViewModel", com.cytavel.freight.ui.main.viewmodel.FreightMainViewModel.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService.class, "com.cytavel.freight.location.FreightLocReportManager", com.cytavel.freight.location.FreightLocReportManager.class, false);
        ServiceLoader.put(com.teldatro.cti.sender.ICTIEventSender.class, "com.cytavel.freight.cti.CTIFreightHttpEventSender", com.cytavel.freight.cti.CTIFreightHttpEventSender.class, true);
        ServiceLoader.put(com.teldatro.cti.receiver.ICTITcpCode.class, "com.cytavel.freight.tcp.FreightCTITcpCode", com.cytavel.freight.tcp.FreightCTITcpCode.class, true);
        // Keyed by the short id "freight" instead of a class name, so the tab service is requested
        // with that string.
        ServiceLoader.put(com.cytavel.freightService.IFreightRegisterTabService.class, "freight", com.cytavel.freight.service.FreightRegisterTabServiceImpl.class, true);
        ServiceLoader.put(com.cytavel.routerprotocol.service.IModule.class, "FreightHomeModule", com.cytavel.freight.base.FreightHomeModule.class, true);
        // The lookup type here is the class BaseDriverAuthCommonMethodImpl, so callers must
        // request that class to get FreightDriverAuthCommonMethod.
        ServiceLoader.put(com.cytavel.routerprotocol.service.driverauth.services.BaseDriverAuthCommonMethodImpl.class, "com.cytavel.freight.hybrid.FreightDriverAuthCommonMethod", com.cytavel.freight.hybrid.FreightDriverAuthCommonMethod.class, false);
    }
}
