// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.core;

/** Runs before a handler; calls callback.onNext() to let the request through. */
public interface UriInterceptor {
    void intercept(UriRequest request, UriCallback callback);
}
