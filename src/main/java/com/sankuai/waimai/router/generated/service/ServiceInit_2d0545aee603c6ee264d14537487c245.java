/*
 * Registers one IUriAnnotationInit implementation with the router's ServiceLoader, keyed by its
 * own full class name and not as a singleton.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_2d0545aee603c6ee264d14537487c245 {
    public static void init() {
        ServiceLoader.put(com.sankuai.waimai.router.common.IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_aa592e6e1b38c3491ccb145a13e4a34d", com.sankuai.waimai.router.generated.UriAnnotationInit_aa592e6e1b38c3491ccb145a13e4a34d.class, false);
    }
}
