package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

/** Registers the entries of the homepage part's service table whose classes are in the build. */
public class ServiceInit_homepage {
    public static void init() {
        ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.IStartupProtectService.class, "com.cytavel.homepage.module.StartupProtectDegradeImpl", com.cytavel.homepage.module.StartupProtectDegradeImpl.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.action.ActionHandler.class, "com.cytavel.homepage.service.action.ScanCrossRequestActionHandler", com.cytavel.homepage.service.action.ScanCrossRequestActionHandler.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.IHomePageDataService.class, "com.cytavel.homepage.service.HomePageDataServiceImpl", com.cytavel.homepage.service.HomePageDataServiceImpl.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue.class, "com.cytavel.homepage.utils.HomepageMessageQueueImp", com.cytavel.homepage.utils.HomepageMessageQueueImp.class, true);
        ServiceLoader.put(com.cytavel.library.lego.protocol.ICard.class, "search_result_exact_jump", com.cytavel.homepage.search.result.view.card.SearchResultExactJumpCard.class, false);
        ServiceLoader.put(com.cytavel.library.lego.protocol.ICard.class, "search_result_multi", com.cytavel.homepage.search.result.view.card.SearchResultMultiCardV2.class, false);
        ServiceLoader.put(com.cytavel.library.lego.protocol.ICard.class, "search_result_block_word", com.cytavel.homepage.search.result.view.card.SearchResultBlockWordCard.class, false);
        ServiceLoader.put(com.cytavel.library.lego.protocol.ICard.class, "homepage_newBloodCoupon", com.cytavel.homepage.card.GetCustomCouponCard.class, false);
        ServiceLoader.put(com.cytavel.library.lego.protocol.ICard.class, "search_result_poi", com.cytavel.homepage.search.result.view.card.SearchResultPOICardV2.class, false);
        ServiceLoader.put(com.cytavel.library.lego.protocol.ICard.class, "homepage_newBloodCouponSP", com.cytavel.homepage.card.GetCustomSubCouponCard.class, false);
        ServiceLoader.put(com.cytavel.library.lego.protocol.ICard.class, "search_result_no_recall", com.cytavel.homepage.search.result.view.card.SearchResultNoRecallCard.class, false);
        ServiceLoader.put(com.cytavel.library.lego.protocol.ICard.class, "homepage_auxoNewBloodCoupon", com.cytavel.homepage.card.GetCustomSubCouponNewStyleCard.class, false);
        ServiceLoader.put(com.cytavel.library.lego.protocol.ICard.class, "search_result_single", com.cytavel.homepage.search.result.view.card.SearchResultSingleCard.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.IHomepageBusinessService.class, "com.cytavel.homepage.HomepageBusinessServiceImpl", com.cytavel.homepage.HomepageBusinessServiceImpl.class, true);
        ServiceLoader.put(com.cytavel.adapter.compose.BaseView.class, "homepage_newBloodCouponSP", com.cytavel.homepage.compose.GetCustomSubCouponView.class, false);
        ServiceLoader.put(com.cytavel.adapter.compose.BaseView.class, "homepage_newBloodShow", com.cytavel.homepage.compose.NewBloodShowView.class, false);
        ServiceLoader.put(com.cytavel.adapter.compose.BaseView.class, "homepage_hippo", com.cytavel.homepage.compose.HippoComposeView.class, false);
        ServiceLoader.put(com.cytavel.adapter.compose.BaseView.class, "homepage_commodity_quatazo", com.cytavel.homepage.module.HomePageCommodityQuatazoView.class, false);
        ServiceLoader.put(com.cytavel.adapter.compose.BaseView.class, "homepage_commodity_m", com.cytavel.homepage.module.HomePageCommodityMView.class, false);
        ServiceLoader.put(com.cytavel.adapter.compose.BaseView.class, "homepage_newBloodCoupon", com.cytavel.homepage.compose.GetCustomCouponView.class, false);
        ServiceLoader.put(com.cytavel.adapter.compose.BaseView.class, "homepage_task", com.cytavel.homepage.compose.TaskCenterOldView.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.IMapManager.class, "com.cytavel.homepage.utils.MapManagerLoader", com.cytavel.homepage.utils.MapManagerLoader.class, false);
        ServiceLoader.put(com.cytavel.routerprotocol.service.homepage.action.ActionService.class, "com.cytavel.homepage.service.action.ActionServiceImpl", com.cytavel.homepage.service.action.ActionServiceImpl.class, true);
        ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_homepage", com.sankuai.waimai.router.generated.UriAnnotationInit_homepage.class, false);
    }
}
