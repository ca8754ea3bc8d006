// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.common;

import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.LinkedHashMap;

/** Routes by the uri's path to the handler registered for it; an unknown path goes on (onNext). */
public class PathHandler extends UriHandler {
    private final LinkedHashMap<String, UriHandler> mMap = new LinkedHashMap<>();

    public void register(String path, Object target, boolean exported, com.sankuai.waimai.router.core.UriInterceptor... interceptors) {
        UriHandler handler = RouterUtils.toHandler(target, interceptors);
        if (handler == null) {
            Debugger.fatal("PathHandler.register: no handler for %s", path);
            return;
        }
        String p = RouterUtils.appendSlash(path);
        UriHandler previous = mMap.put(p, handler);
        if (previous != null) {
            Debugger.w("PathHandler: %s replaced %s with %s", p, previous, handler);
        }
    }

    public UriHandler getChild(String path) {
        return mMap.get(RouterUtils.appendSlash(path));
    }

    public boolean isEmpty() {
        return mMap.isEmpty();
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return getChild(request.getUri().getPath()) != null;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        UriHandler child = getChild(request.getUri().getPath());
        if (child == null) {
            callback.onNext();
        } else {
            child.handle(request, callback);
        }
    }
}
