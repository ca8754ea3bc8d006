package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/** The routes of the homepage part's route table whose pages and handlers are in the build. */
public class UriAnnotationInit_homepage implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/platform/order/progress", new com.cytavel.homepage.PlatformOrderHandler(), false);
        handler.register("", "", "homepage/tab_more", new com.cytavel.homepage.HomeMoreHandler(), false);
    }
}
