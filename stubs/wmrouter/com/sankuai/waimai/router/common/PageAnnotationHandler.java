// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.common;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Page routes: a path under the fixed scheme and host wm_router://page, from the generated
 * IPageAnnotationInit tables.
 */
public class PageAnnotationHandler extends UriHandler {
    public static final String SCHEME = "wm_router";
    public static final String HOST = "page";
    public static final String SCHEME_HOST = SCHEME + "://" + HOST;

    private final PathHandler mPathHandler = new PathHandler();
    private boolean mInitDone;

    public static boolean isPageJump(UriRequest request) {
        return SCHEME_HOST.equals(RouterUtils.schemeHost(request.getUri().getScheme(), request.getUri().getHost()));
    }

    public void register(String path, Object handler, UriInterceptor... interceptors) {
        mPathHandler.register(path, handler, true, interceptors);
    }

    public synchronized void lazyInit() {
        if (mInitDone) return;
        mInitDone = true;
        for (IPageAnnotationInit init : ServiceLoader.load(IPageAnnotationInit.class).<IPageAnnotationInit>getAll()) {
            init.init(this);
        }
    }

    @Override
    public void handle(UriRequest request, UriCallback callback) {
        lazyInit();
        super.handle(request, callback);
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return isPageJump(request);
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        mPathHandler.handle(request, callback);
    }
}
