// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.core;

/**
 * Handles a request: shouldHandle decides whether this handler takes it (otherwise onNext), then
 * the handler's own interceptors run, then handleInternal.
 */
public abstract class UriHandler {
    protected ChainedInterceptor mInterceptor;

    public UriHandler addInterceptor(UriInterceptor interceptor) {
        if (interceptor != null) {
            if (mInterceptor == null) {
                mInterceptor = new ChainedInterceptor();
            }
            mInterceptor.addInterceptor(interceptor);
        }
        return this;
    }

    public UriHandler addInterceptors(UriInterceptor... interceptors) {
        if (interceptors != null) {
            for (UriInterceptor interceptor : interceptors) {
                addInterceptor(interceptor);
            }
        }
        return this;
    }

    public void handle(final UriRequest request, final UriCallback callback) {
        if (!shouldHandle(request)) {
            callback.onNext();
            return;
        }
        Debugger.d("%s: handle request %s", this, request);
        if (mInterceptor != null && !request.isSkipInterceptors()) {
            mInterceptor.intercept(request, new UriCallback() {
                @Override
                public void onNext() {
                    handleInternal(request, callback);
                }

                @Override
                public void onComplete(int result) {
                    callback.onComplete(result);
                }
            });
        } else {
            handleInternal(request, callback);
        }
    }

    protected abstract boolean shouldHandle(UriRequest request);

    protected abstract void handleInternal(UriRequest request, UriCallback callback);

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
