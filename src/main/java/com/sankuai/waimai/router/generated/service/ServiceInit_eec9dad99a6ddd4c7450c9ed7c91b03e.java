/*
 * Registers one generated URI annotation initializer under IUriAnnotationInit, keyed by its full
 * class name. It sits beside the other URI initializers because each uses a different key.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_e71f4461d72e5822d21531043b845feb;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_eec9dad99a6ddd4c7450c9ed7c91b03e {

    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class,
                "com.sankuai.waimai.router.generated.UriAnnotationInit_e71f4461d72e5822d21531043b845feb",
                UriAnnotationInit_e71f4461d72e5822d21531043b845feb.class,
                false);
    }
}
