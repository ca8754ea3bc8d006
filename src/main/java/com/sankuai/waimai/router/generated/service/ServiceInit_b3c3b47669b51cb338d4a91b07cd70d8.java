/*
 * Registers one generated URI annotation initializer with the router's ServiceLoader when init()
 * is called. It is filed under IUriAnnotationInit, keyed by its fully qualified class name, with
 * the singleton flag off.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_a9ceb6801a17edc63ef1d3fc7576a0a9;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_b3c3b47669b51cb338d4a91b07cd70d8 {

    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class,
                "com.sankuai.waimai.router.generated.UriAnnotationInit_a9ceb6801a17edc63ef1d3fc7576a0a9",
                UriAnnotationInit_a9ceb6801a17edc63ef1d3fc7576a0a9.class,
                false);
    }
}
