/*
 * Registers the express and hitch modules' services, home page views and module hooks with the
 * ServiceLoader. Each call binds an interface and a key to an implementation class, and the
 * trailing flag marks singletons. HitchHomeModule is bound under four interfaces (ILazyModule,
 * IActionUpdateConfiguration, IHomePageLoadService, IModule), each time as a singleton.
 * ExpressModule is bound under two interfaces without the flag. No interface and key pair repeats
 * in this method, so the order of the calls does not change the result.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_76c68ec37a77e76fdab2502002c37002 {
    public static void init() {
        // Business service entries use fixed keys such as "ExpressModuleServiceImplKey" instead of
        // a class name, so callers must request them by that exact string.
        ServiceLoader.put(com.cytavel.routerprotocol.service.express.IExpressBusinessService.class, "ExpressModuleServiceImplKey", com.cytavel.express.wmrouter.ExpressBusinessServiceImpl.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.ILazyModule.class, "com.cytavel.hitch.HitchHomeModule", com.cytavel.hitch.HitchHomeModule.class, true);
        // The same key "homepage_fourWheel_recommend" is also bound under BaseView further down,
        // to a fragment container; the interface requested decides which of the two classes comes
        // back.
        ServiceLoader.put(com.cytavel.library.lego.protocol.ICard.class, "homepage_fourWheel_recommend", com.cytavel.hitch.business.contextaware.view.ContextAwareViewContainer.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.express.services.IAddressService.class, "com.cytavel.express.service.AddressService", com.cytavel.express.service.AddressService.class, false);
        ServiceLoader.put(com.cytavel.hitch.business.scheme.SchemeService.class, "com.cytavel.hitch.business.order.details.scheme.OrderDetailScheme", com.cytavel.hitch.business.order.details.scheme.OrderDetailScheme.class, false);
        ServiceLoader.put(com.cytavel.actionqueue.inter.IActionUpdateConfiguration.class, "com.cytavel.hitch.HitchHomeModule", com.cytavel.hitch.HitchHomeModule.class, true);
        ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.IHomePageLoadService.class, "com.cytavel.express.ExpressModule", com.cytavel.express.ExpressModule.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.IHomePageLoadService.class, "com.cytavel.hitch.HitchHomeModule", com.cytavel.hitch.HitchHomeModule.class, true);
        ServiceLoader.put(com.cytavel.routerprotocol.service.hitch.IHitchBusinessService.class, "HitchModuleServiceImplKey", com.cytavel.hitch.wmrouter.HitchBusinessServiceImpl.class, true);
        // These driver mode views share BaseView with the other home page slots. Each slot key
        // must stay unique within BaseView, or a later put with the same key would replace the
        // earlier entry.
        ServiceLoader.put(com.cytavel.adapter.compose.BaseView.class, "home_driver_mode_order_list", com.cytavel.hitch.business.home.view.platformDriver.PlatformDiscoveryListView.class, false);
        ServiceLoader.put(com.cytavel.adapter.compose.BaseView.class, "home_driver_mode_list_tab", com.cytavel.hitch.business.home.view.platformDriver.PlatformDiscoveryView.class, false);
        ServiceLoader.put(com.cytavel.adapter.compose.BaseView.class, "home_driver_mode_create_order", com.cytavel.hitch.business.home.view.DriverModePublishView.class, false);
        ServiceLoader.put(com.cytavel.adapter.compose.BaseView.class, "homepage_fourWheel_recommend", com.cytavel.hitch.business.contextaware.view.ContextAwareFragmentContainer.class, false);
        ServiceLoader.put(com.cytavel.adapter.compose.BaseView.class, "homepage_recommend_driver", com.cytavel.hitch.business.home.view.platformDriver.DriverRecModePublishView.class, false);
        ServiceLoader.put(com.cytavel.adapter.compose.BaseContextAwareView.class, "homepage_recommend_user_6", com.cytavel.hitch.business.home.view.HitchPlatformPaxPublishView.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService.class, "com.cytavel.hitch.wmrouter.HitchPermissionCallback", com.cytavel.hitch.wmrouter.HitchPermissionCallback.class, false);
        // Keys "home_order_6" and "home_order_61" differ only by one trailing digit; the first
        // maps to PlatformProcessingView and the second to the driver variant.
        ServiceLoader.put(com.cytavel.adapter.compose.BaseBannerViews.class, "home_order_6", com.cytavel.hitch.business.home.view.PlatformProcessingView.class, false);
        ServiceLoader.put(com.cytavel.adapter.compose.BaseBannerViews.class, "home_order_61", com.cytavel.hitch.business.home.view.PlatformDriverProcessingView.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.IModule.class, "com.cytavel.express.ExpressModule", com.cytavel.express.ExpressModule.class, false);
        // FlutterModule is keyed "HitchFlutterService" rather than by its class name, so it is
        // looked up by that string under IModule.
        ServiceLoader.put(com.cytavel.routerprotocol.service.IModule.class, "HitchFlutterService", com.cytavel.hitch.flutter.FlutterModule.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.IModule.class, "com.cytavel.hitch.HitchHomeModule", com.cytavel.hitch.HitchHomeModule.class, true);
        // This module's CTI event sender is a singleton; the freight module registers its own
        // ICTIEventSender under a different key.
        ServiceLoader.put(com.teldatro.cti.sender.ICTIEventSender.class, "com.cytavel.hitch.cti.CTIHitchHttpEventSender", com.cytavel.hitch.cti.CTIHitchHttpEventSender.class, true);
        ServiceLoader.put(com.cytavel.routerprotocol.service.express.services.IExpressService.class, "com.cytavel.express.service.ExpressService", com.cytavel.express.service.ExpressService.class, false);
    }
}
