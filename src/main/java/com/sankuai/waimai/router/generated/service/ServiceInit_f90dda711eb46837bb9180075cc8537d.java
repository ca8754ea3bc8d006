/*
 * Registers the transit code feature with the router's ServiceLoader: a bus card sub-card, the
 * business service and the module, all with the singleton flag off.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.library.lego.protocol.ISubCard;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.transitcodebundle.ITransitCodeBusinessService;
import com.cytavel.transitcode.TransitCodeModule;
import com.cytavel.transitcode.business.wallet.BusCardView;
import com.cytavel.transitcode.router.TransitCodeBusinessServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_f90dda711eb46837bb9180075cc8537d {

    public static void init() {
        // ISubCard uses the short layout key busCard, and the service below uses a fixed key name.
        // Lookups by key must pass these exact strings, not the class names.
        ServiceLoader.put(ISubCard.class,
                "busCard",
                BusCardView.class,
                false);

        ServiceLoader.put(ITransitCodeBusinessService.class,
                "TransitCodeModuleServiceImplKey",
                TransitCodeBusinessServiceImpl.class,
                false);

        ServiceLoader.put(IModule.class,
                "com.cytavel.transitcode.TransitCodeModule",
                TransitCodeModule.class,
                false);
    }
}
