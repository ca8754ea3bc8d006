/*
 * Registers eight routes for platform and home pages: three name activity classes as strings and
 * five pass handler objects, two of them for /platform/scan under different schemes and hosts.
 * Only the search suggestion page attaches a LoginInterceptor.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.homepage.HomeMoreHandler;
import com.cytavel.homepage.NetErrorHandler;
import com.cytavel.homepage.PlatformOrderHandler;
import com.cytavel.homepage.PlatformScanRouterHandler;
import com.cytavel.support.router.intercepter.LoginInterceptor;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_e71f4461d72e5822d21531043b845feb implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/platform/order/progress", new PlatformOrderHandler(), false);
        // Registered here with empty scheme and host and again just below with an explicit scheme
        // and host, each time with a new PlatformScanRouterHandler instance.
        handler.register("", "", "/platform/scan", new PlatformScanRouterHandler(), false);
        // The app shortcut's link (appscheme://app.example/platform/scan), as the order list's shortcut link is routed.
        handler.register("appscheme", "app.example", "/platform/scan", new PlatformScanRouterHandler(), false);
        handler.register("", "", "/platform/net/error", new NetErrorHandler(), false);
        handler.register("", "", "/homepage/mode/visitor", "com.cytavel.homepage.fragment.VisitorActivity", false);
        handler.register("", "", "/search/result", "com.cytavel.homepage.search.result.view.SearchResultActivity", false);
        handler.register("", "", "/search/suggestion", "com.cytavel.homepage.search.suggestion.view.SearchSuggestionActivity", false, new LoginInterceptor());
        // homepage/tab_more is passed without a leading slash, unlike the other paths in this
        // file.
        handler.register("", "", "homepage/tab_more", new HomeMoreHandler(), false);
    }
}
