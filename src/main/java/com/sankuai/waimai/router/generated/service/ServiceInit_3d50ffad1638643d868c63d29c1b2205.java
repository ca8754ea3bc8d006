/*
 * Registers MPaaSKVStorage as a KVStorage implementation under the short key "MPaaSKVStorage"
 * instead of a class name, not as a singleton.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_3d50ffad1638643d868c63d29c1b2205 {
    public static void init() {
        ServiceLoader.put(com.cytavel.storage.service.kv.KVStorage.class, "MPaaSKVStorage", com.cytavel.storage.kv.MPaaSKVStorage.class, false);
    }
}
