/*
 * Adds a further generated URI annotation initializer under IUriAnnotationInit. Its class-name key
 * keeps it apart from the other entries filed under that same interface.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_6eecbb6d8e13e1bcba646f567f51bf6b;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_f5b8571bcf94aac7e95ac5102dc39583 {

    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class,
                "com.sankuai.waimai.router.generated.UriAnnotationInit_6eecbb6d8e13e1bcba646f567f51bf6b",
                UriAnnotationInit_6eecbb6d8e13e1bcba646f567f51bf6b.class,
                false);
    }
}
