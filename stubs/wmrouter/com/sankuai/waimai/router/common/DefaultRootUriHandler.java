// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.common;

import android.content.Context;

import com.sankuai.waimai.router.core.RootUriHandler;

/**
 * The usual root: page routes, then the annotated uri routes (default scheme and host for the
 * tables' empty ones), then starting the uri through the manifest.
 */
public class DefaultRootUriHandler extends RootUriHandler {
    private final Context mContext;
    private final PageAnnotationHandler mPageAnnotationHandler;
    private final UriAnnotationHandler mUriAnnotationHandler;

    public DefaultRootUriHandler(Context context) {
        this(context, null, null);
    }

    public DefaultRootUriHandler(Context context, String defaultScheme, String defaultHost) {
        mContext = context;
        mPageAnnotationHandler = createPageAnnotationHandler();
        mUriAnnotationHandler = createUriAnnotationHandler(defaultScheme, defaultHost);
        addChildHandler(mPageAnnotationHandler, 300);
        addChildHandler(mUriAnnotationHandler, 200);
        addChildHandler(new StartUriHandler(), -100);
    }

    public Context getContext() {
        return mContext;
    }

    public PageAnnotationHandler getPageAnnotationHandler() {
        return mPageAnnotationHandler;
    }

    public UriAnnotationHandler getUriAnnotationHandler() {
        return mUriAnnotationHandler;
    }

    protected PageAnnotationHandler createPageAnnotationHandler() {
        return new PageAnnotationHandler();
    }

    protected UriAnnotationHandler createUriAnnotationHandler(String defaultScheme, String defaultHost) {
        return new UriAnnotationHandler(defaultScheme, defaultHost);
    }

    @Override
    public void lazyInit() {
        mPageAnnotationHandler.lazyInit();
        mUriAnnotationHandler.lazyInit();
    }
}
