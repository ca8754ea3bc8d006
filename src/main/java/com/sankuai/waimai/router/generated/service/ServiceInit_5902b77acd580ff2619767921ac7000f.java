/*
 * Registers the advert bundle's home page pieces with the ServiceLoader: a banner card, two home
 * dialog handlers and three BaseView adapters, all keyed by short string ids, plus one preload
 * task. Each call binds an interface and a key to an implementation class.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_5902b77acd580ff2619767921ac7000f {
    public static void init() {
        ServiceLoader.put(com.cytavel.library.lego.protocol.ICard.class, "homepage_banner_3", com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerCard.class, false);
        // Dialog handlers are keyed by scene names, so a caller picks a handler by passing
        // "activityAppUsageScene" or "marketAd" as the key under IHomeDialogHandler.
        ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler.class, "activityAppUsageScene", com.cytavel.advertbundle.ads.homepage.HomeRedPackageDialogHandler.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler.class, "marketAd", com.cytavel.advertbundle.ads.homepage.HomeInsertDialogHandler.class, false);
        // The key "homepage_banner_3" is also used under ICard above; lookups are per interface,
        // so the card and this adapter do not collide.
        ServiceLoader.put(com.cytavel.adapter.compose.BaseView.class, "homepage_banner_3", com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdapterV3.class, false);
        ServiceLoader.put(com.cytavel.adapter.compose.BaseView.class, "homepage_gift", com.cytavel.advertbundle.ads.homepage.giftcard.NewHomeGiftPositionImp.class, false);
        ServiceLoader.put(com.cytavel.adapter.compose.BaseView.class, "homepage_banner", com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdapterImp.class, false);
        // The only entry in this method with the singleton flag set, so the loader shares one
        // preload instance instead of building a new one for each lookup.
        ServiceLoader.put(com.cytavel.homepage.preload.protocal.IHomePreload.class, "HomePageBannerAdCardPreload", com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdCardPreload.class, true);
    }
}
