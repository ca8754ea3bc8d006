package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

/** Registers the maps and vehicle part's route table. */
public class ServiceInit_maps {
    public static void init() {
        ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_maps", com.sankuai.waimai.router.generated.UriAnnotationInit_maps.class, false);
    }
}
