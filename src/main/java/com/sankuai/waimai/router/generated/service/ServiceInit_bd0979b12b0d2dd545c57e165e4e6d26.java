/*
 * Registers the home page feature's implementations with the router's ServiceLoader in one static
 * init() call. Plain services are keyed by the implementing class's fully qualified name. ICard,
 * BaseView and BaseBannerViews entries use short layout keys, so a renderer can pick a class from
 * a key string. Five entries set the singleton flag to true and the rest pass false. No interface
 * receives the same key twice here, so the order of the calls does not change which class a key
 * resolves to.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.adapter.compose.BaseBannerViews;
import com.cytavel.adapter.compose.BaseView;
import com.cytavel.homepage.HomepageBusinessServiceImpl;
import com.cytavel.homepage.HomepageModule;
import com.cytavel.homepage.card.GetCustomCouponCard;
import com.cytavel.homepage.card.GetCustomSubCouponCard;
import com.cytavel.homepage.card.GetCustomSubCouponNewStyleCard;
import com.cytavel.homepage.card.ProgressOrderCard;
import com.cytavel.homepage.card.WelfareCard;
import com.cytavel.homepage.compose.ContextAwareView;
import com.cytavel.homepage.compose.GetCustomCouponView;
import com.cytavel.homepage.compose.GetCustomSubCouponView;
import com.cytavel.homepage.compose.GetCustomTaskView;
import com.cytavel.homepage.compose.HippoComposeView;
import com.cytavel.homepage.compose.MLifeComposeView;
import com.cytavel.homepage.compose.NewBloodShowView;
import com.cytavel.homepage.compose.ProgressOrderComposeView;
import com.cytavel.homepage.compose.ProgressOrderViewV2;
import com.cytavel.homepage.compose.TaskCenterOldView;
import com.cytavel.homepage.compose.TaskCenterView;
import com.cytavel.homepage.compose.WelfareNewStyleView;
import com.cytavel.homepage.compose.WelfareView;
import com.cytavel.homepage.module.HomePageCommodityQuatazoView;
import com.cytavel.homepage.module.HomePageCommodityMView;
import com.cytavel.homepage.module.StartupProtectDegradeImpl;
import com.cytavel.homepage.order.UnpaidOrderView;
import com.cytavel.homepage.preload.protocal.IHomePreload;
import com.cytavel.homepage.search.result.view.card.SearchResultBlockWordCard;
import com.cytavel.homepage.search.result.view.card.SearchResultExactJumpCard;
import com.cytavel.homepage.search.result.view.card.SearchResultMultiCardV2;
import com.cytavel.homepage.search.result.view.card.SearchResultNoRecallCard;
import com.cytavel.homepage.search.result.view.card.SearchResultPOICardV2;
import com.cytavel.homepage.search.result.view.card.SearchResultSingleCard;
import com.cytavel.homepage.service.HomePageDataServiceImpl;
import com.cytavel.homepage.service.HomepageRegisterTabServiceImpl;
import com.cytavel.homepage.service.LegoCachePreload;
import com.cytavel.homepage.service.action.ActionServiceImpl;
import com.cytavel.homepage.service.action.ScanCrossRequestActionHandler;
import com.cytavel.homepage.utils.HomepageMessageQueueImp;
import com.cytavel.homepage.utils.IsNewHomePageImp;
import com.cytavel.homepage.utils.MapManagerLoader;
import com.cytavel.library.lego.engine.service.IPreLoadDataService;
import com.cytavel.library.lego.protocol.ICard;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue;
import com.cytavel.routerprotocol.service.homepage.IHomePageDataService;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.cytavel.routerprotocol.service.homepage.IHomepageBusinessService;
import com.cytavel.routerprotocol.service.homepage.IMapManager;
import com.cytavel.routerprotocol.service.homepage.IStartupProtectService;
import com.cytavel.routerprotocol.service.homepage.IsHomePageCallBack;
import com.cytavel.routerprotocol.service.homepage.action.ActionHandler;
import com.cytavel.routerprotocol.service.homepage.action.ActionService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_bd0979b12b0d2dd545c57e165e4e6d26 {

    public static void init() {
        // Service entries like this one use the implementation's full class name as key. The key
        // is a plain string literal, so it does not follow the class if it is renamed or moved.
        ServiceLoader.put(IStartupProtectService.class,
                "com.cytavel.homepage.module.StartupProtectDegradeImpl",
                StartupProtectDegradeImpl.class,
                false);

        // ActionHandler gets this one implementation here. ActionService, registered at the end of
        // init(), is a separate interface with its own key.
        ServiceLoader.put(ActionHandler.class,
                "com.cytavel.homepage.service.action.ScanCrossRequestActionHandler",
                ScanCrossRequestActionHandler.class,
                false);

        ServiceLoader.put(IHomePageDataService.class,
                "com.cytavel.homepage.service.HomePageDataServiceImpl",
                HomePageDataServiceImpl.class,
                false);

        // The singleton flag is true, so the loader is asked for one shared
        // HomepageMessageQueueImp instance rather than a new one per request.
        ServiceLoader.put(HomepageMessageQueue.class,
                "com.cytavel.homepage.utils.HomepageMessageQueueImp",
                HomepageMessageQueueImp.class,
                true);

        // ICard entries start here. Each key is a layout type string; for example, a card typed
        // search_result_poi resolves to SearchResultPOICardV2. Keys are unique within ICard in
        // this method.
        ServiceLoader.put(ICard.class,
                "search_result_exact_jump",
                SearchResultExactJumpCard.class,
                false);

        // The key carries no version, so the V2 class sits behind the plain search_result_multi
        // key and could be swapped without changing callers.
        ServiceLoader.put(ICard.class,
                "search_result_multi",
                SearchResultMultiCardV2.class,
                false);

        ServiceLoader.put(ICard.class,
                "search_result_block_word",
                SearchResultBlockWordCard.class,
                false);

        // The key homepage_welfare is also registered under BaseView, mapped to WelfareView. The
        // two entries do not clash because they are filed under different interfaces.
        ServiceLoader.put(ICard.class,
                "homepage_welfare",
                WelfareCard.class,
                false);

        // The key homepage_newBloodCoupon pairs with GetCustomCouponView under BaseView in the
        // same way, one key naming both a card class and a view class.
        ServiceLoader.put(ICard.class,
                "homepage_newBloodCoupon",
                GetCustomCouponCard.class,
                false);

        ServiceLoader.put(ICard.class,
                "search_result_poi",
                SearchResultPOICardV2.class,
                false);

        ServiceLoader.put(ICard.class,
                "homepage_newBloodCouponSP",
                GetCustomSubCouponCard.class,
                false);

        ServiceLoader.put(ICard.class,
                "search_result_no_recall",
                SearchResultNoRecallCard.class,
                false);

        // This key is distinct from homepage_newBloodCouponSP, though both map to sub-coupon card
        // classes. A lookup gets one or the other only by which key it passes.
        ServiceLoader.put(ICard.class,
                "homepage_auxoNewBloodCoupon",
                GetCustomSubCouponNewStyleCard.class,
                false);

        // The key homepage_order maps to ProgressOrderCard here and to ProgressOrderComposeView
        // under BaseView. The key homepage_ongoing_order is a separate key, mapped to
        // ProgressOrderViewV2.
        ServiceLoader.put(ICard.class,
                "homepage_order",
                ProgressOrderCard.class,
                false);

        ServiceLoader.put(ICard.class,
                "search_result_single",
                SearchResultSingleCard.class,
                false);

        // The singleton flag is true, so repeated lookups of IHomepageBusinessService are asked to
        // share one HomepageBusinessServiceImpl.
        ServiceLoader.put(IHomepageBusinessService.class,
                "com.cytavel.homepage.HomepageBusinessServiceImpl",
                HomepageBusinessServiceImpl.class,
                true);

        ServiceLoader.put(IHomePageRegisterTabService.class,
                "com.cytavel.homepage.service.HomepageRegisterTabServiceImpl",
                HomepageRegisterTabServiceImpl.class,
                false);

        // BaseView entries start here and follow the same layout-key scheme as ICard: fifteen
        // keys, none repeated within BaseView.
        ServiceLoader.put(BaseView.class,
                "homepage_newBloodCouponSP",
                GetCustomSubCouponView.class,
                false);

        ServiceLoader.put(BaseView.class,
                "homepage_newBloodShow",
                NewBloodShowView.class,
                false);

        // The key homepage_recommend_user has no ICard counterpart in this method, so only a
        // BaseView lookup can resolve it.
        ServiceLoader.put(BaseView.class,
                "homepage_recommend_user",
                ContextAwareView.class,
                false);

        ServiceLoader.put(BaseView.class,
                "homepage_order",
                ProgressOrderComposeView.class,
                false);

        ServiceLoader.put(BaseView.class,
                "homepage_bounty",
                TaskCenterView.class,
                false);

        ServiceLoader.put(BaseView.class,
                "homepage_hippo",
                HippoComposeView.class,
                false);

        ServiceLoader.put(BaseView.class,
                "homepage_ongoing_order",
                ProgressOrderViewV2.class,
                false);

        ServiceLoader.put(BaseView.class,
                "homepage_commodity_quatazo",
                HomePageCommodityQuatazoView.class,
                false);

        ServiceLoader.put(BaseView.class,
                "homepage_welfare_new_style",
                WelfareNewStyleView.class,
                false);

        ServiceLoader.put(BaseView.class,
                "homepage_newBloodTask",
                GetCustomTaskView.class,
                false);

        ServiceLoader.put(BaseView.class,
                "homepage_commodity_m",
                HomePageCommodityMView.class,
                false);

        ServiceLoader.put(BaseView.class,
                "homepage_newBloodCoupon",
                GetCustomCouponView.class,
                false);

        ServiceLoader.put(BaseView.class,
                "homepage_welfare",
                WelfareView.class,
                false);

        // The key homepage_task maps to TaskCenterOldView, while homepage_bounty maps to
        // TaskCenterView. Callers choose the class by the key they pass.
        ServiceLoader.put(BaseView.class,
                "homepage_task",
                TaskCenterOldView.class,
                false);

        ServiceLoader.put(BaseView.class,
                "homepage_local_life",
                MLifeComposeView.class,
                false);

        // Keyed by the full class name MapManagerLoader, even though the interface it serves is
        // IMapManager.
        ServiceLoader.put(IMapManager.class,
                "com.cytavel.homepage.utils.MapManagerLoader",
                MapManagerLoader.class,
                false);

        ServiceLoader.put(IsHomePageCallBack.class,
                "com.cytavel.homepage.utils.IsNewHomePageImp",
                IsNewHomePageImp.class,
                false);

        // LegoCachePreload is registered twice, here and under IHomePreload, with the same key and
        // the singleton flag true both times. Whether the two lookups return one instance depends
        // on ServiceLoader, not on this file.
        ServiceLoader.put(IPreLoadDataService.class,
                "com.cytavel.homepage.service.LegoCachePreload",
                LegoCachePreload.class,
                true);

        // This is the only BaseBannerViews entry in this method, keyed home_order_0.
        ServiceLoader.put(BaseBannerViews.class,
                "home_order_0",
                UnpaidOrderView.class,
                false);

        // HomepageModule joins the IModule entries. The travel, security center and transit code
        // registrations add their own modules under IModule with different keys, so all of them
        // sit side by side.
        ServiceLoader.put(IModule.class,
                "com.cytavel.homepage.HomepageModule",
                HomepageModule.class,
                false);

        ServiceLoader.put(IHomePreload.class,
                "com.cytavel.homepage.service.LegoCachePreload",
                LegoCachePreload.class,
                true);

        // This is the last entry and the fifth in init() to pass true for the singleton flag.
        ServiceLoader.put(ActionService.class,
                "com.cytavel.homepage.service.action.ActionServiceImpl",
                ActionServiceImpl.class,
                true);
    }
}
