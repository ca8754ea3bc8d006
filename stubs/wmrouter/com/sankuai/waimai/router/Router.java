// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router;

import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

/** The router's entry: holds the root handler and gives access to the service registry. */
public class Router {
    private static RootUriHandler sRootHandler;

    public static void init(RootUriHandler rootHandler) {
        sRootHandler = rootHandler;
    }

    public static RootUriHandler getRootHandler() {
        if (sRootHandler == null) {
            throw new IllegalStateException("Router.init has not been called");
        }
        return sRootHandler;
    }

    /** Loads the service registry and the route tables ahead of use. */
    public static void lazyInit() {
        ServiceLoader.lazyInit();
        if (sRootHandler != null) {
            sRootHandler.lazyInit();
        }
    }

    public static void startUri(UriRequest request) {
        getRootHandler().startUri(request);
    }

    /** The implementation registered for the interface under key, or null. */
    public static <I, T extends I> T getService(Class<I> clazz, String key) {
        return ServiceLoader.load(clazz).get(key);
    }

    /** The only or first implementation registered for the interface, or null. */
    public static <I, T extends I> T getService(Class<I> clazz) {
        List<T> all = ServiceLoader.load(clazz).getAll();
        if (all.isEmpty()) {
            return null;
        }
        if (all.size() > 1) {
            Debugger.w("Router.getService: %d implementations of %s, taking the first", all.size(), clazz.getName());
        }
        return all.get(0);
    }

    public static <I, T extends I> List<T> getAllServices(Class<I> clazz) {
        return ServiceLoader.load(clazz).getAll();
    }

    public static <I, T extends I> Class<T> getServiceClass(Class<I> clazz, String key) {
        return ServiceLoader.load(clazz).getClass(key);
    }
}
