/*
 * Registers one generated page annotation initializer with the router's ServiceLoader when init()
 * is called. It is filed under IPageAnnotationInit, keyed by its own fully qualified class name,
 * with the singleton flag off.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IPageAnnotationInit;
import com.sankuai.waimai.router.generated.PageAnnotationInit_3de7b531c795b62f422effcd0027447c;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_99ad3335b52aa7e2b471264f78f8f71e {

    public static void init() {
        ServiceLoader.put(IPageAnnotationInit.class,
                "com.sankuai.waimai.router.generated.PageAnnotationInit_3de7b531c795b62f422effcd0027447c",
                PageAnnotationInit_3de7b531c795b62f422effcd0027447c.class,
                false);
    }
}
