// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.service;

/** One registered implementation: its key, its class and whether one instance is shared. */
public class ServiceImpl {
    private final String key;
    private final Class<?> implementation;
    private final boolean singleton;

    public ServiceImpl(String key, Class<?> implementation, boolean singleton) {
        this.key = key;
        this.implementation = implementation;
        this.singleton = singleton;
    }

    public String getKey() {
        return key;
    }

    public Class<?> getImplementation() {
        return implementation;
    }

    public boolean isSingleton() {
        return singleton;
    }
}
