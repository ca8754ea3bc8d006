/*
 * Registers the e-commerce card API as a singleton service under its class name, and two home list
 * card views as ICard implementations keyed by layout ids.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_625b6c7e711e97756ccfff8f681cd6d7 {
    public static void init() {
        ServiceLoader.put(com.cytavel.pegasus.ecommerce.IECModuleCardApi.class, "com.cytavel.pegasus.ecommerce.ECModuleCardApiImpl", com.cytavel.pegasus.ecommerce.ECModuleCardApiImpl.class, true);
        // The two card keys differ only by the "_v2" suffix; the key the caller passes decides
        // which list view class comes back.
        ServiceLoader.put(com.cytavel.library.lego.protocol.ICard.class, "goods_flow_android", com.cytavel.pegasus.ecommerce.ECommerceHomeNewListView.class, false);
        ServiceLoader.put(com.cytavel.library.lego.protocol.ICard.class, "goods_flow_android_v2", com.cytavel.pegasus.ecommerce.ECommerceHomeListCardV2.class, false);
    }
}
