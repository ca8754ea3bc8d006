/*
 * Registers one IUriAnnotationInit implementation with the router's ServiceLoader, keyed by its
 * own full class name and not as a singleton.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_6bcbc1791b99bdc52245d7d0239c3c56 {
    public static void init() {
        ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_ba901407a8b44525b210b64536421ace", com.sankuai.waimai.router.generated.UriAnnotationInit_ba901407a8b44525b210b64536421ace.class, false);
    }
}
