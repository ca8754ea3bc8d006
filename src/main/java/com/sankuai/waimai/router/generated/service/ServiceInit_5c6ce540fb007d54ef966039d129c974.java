/*
 * Registers VehicleCTIBaseTarget as the ICTIEventTarget for key "BaseTargetKey", with the
 * singleton flag set so one instance is shared.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_5c6ce540fb007d54ef966039d129c974 {
    public static void init() {
        ServiceLoader.put(com.teldatro.cti.annotation.ICTIEventTarget.class, "BaseTargetKey", com.teldatro.cti.common.VehicleCTIBaseTarget.class, true);
    }
}
