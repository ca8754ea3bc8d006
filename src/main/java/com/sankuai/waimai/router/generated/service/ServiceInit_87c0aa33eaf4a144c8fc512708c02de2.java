/*
 * Registers one IUriAnnotationInit implementation with the router's ServiceLoader, keyed by its
 * own full class name and not as a singleton.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_87c0aa33eaf4a144c8fc512708c02de2 {
    public static void init() {
        ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_e2325c73d37dbd59767ecdc0088f79c5", com.sankuai.waimai.router.generated.UriAnnotationInit_e2325c73d37dbd59767ecdc0088f79c5.class, false);
    }
}
