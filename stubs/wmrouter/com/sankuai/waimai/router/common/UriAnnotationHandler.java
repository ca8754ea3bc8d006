// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.common;

import android.text.TextUtils;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes of the generated IUriAnnotationInit tables, keyed by scheme://host and path. An
 * empty scheme or host in a table stands for the router's default scheme and host. The tables are
 * read on the first request (or by lazyInit).
 */
public class UriAnnotationHandler extends UriHandler {
    private final String mDefaultScheme;
    private final String mDefaultHost;
    private final Map<String, PathHandler> mMap = new HashMap<>();
    private boolean mInitDone;

    public UriAnnotationHandler(String defaultScheme, String defaultHost) {
        mDefaultScheme = RouterUtils.toNonNullString(defaultScheme);
        mDefaultHost = RouterUtils.toNonNullString(defaultHost);
    }

    public String getDefaultScheme() {
        return mDefaultScheme;
    }

    public String getDefaultHost() {
        return mDefaultHost;
    }

    public void register(String scheme, String host, String path, Object handler, boolean exported,
                         UriInterceptor... interceptors) {
        if (TextUtils.isEmpty(scheme)) scheme = mDefaultScheme;
        if (TextUtils.isEmpty(host)) host = mDefaultHost;
        String key = RouterUtils.schemeHost(scheme, host);
        PathHandler pathHandler = mMap.get(key);
        if (pathHandler == null) {
            pathHandler = new PathHandler();
            mMap.put(key, pathHandler);
        }
        pathHandler.register(path, handler, exported, interceptors);
    }

    public synchronized void lazyInit() {
        if (mInitDone) return;
        mInitDone = true;
        for (IUriAnnotationInit init : ServiceLoader.load(IUriAnnotationInit.class).<IUriAnnotationInit>getAll()) {
            init.init(this);
        }
    }

    /** The path routes of the given scheme and host, or null. */
    protected PathHandler getPathHandler(UriRequest request) {
        return getPathHandler(request.getUri().getScheme(), request.getUri().getHost());
    }

    protected PathHandler getPathHandler(String scheme, String host) {
        return mMap.get(RouterUtils.schemeHost(scheme, host));
    }

    @Override
    public void handle(UriRequest request, UriCallback callback) {
        lazyInit();
        super.handle(request, callback);
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return getPathHandler(request) != null;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        PathHandler pathHandler = getPathHandler(request);
        if (pathHandler != null) {
            pathHandler.handle(request, callback);
        } else {
            callback.onNext();
        }
    }
}
