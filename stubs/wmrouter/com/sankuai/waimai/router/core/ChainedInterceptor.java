// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Runs its interceptors one after another; each must call onNext for the next to run. */
public class ChainedInterceptor implements UriInterceptor {
    private final List<UriInterceptor> mInterceptors = new ArrayList<>();

    public void addInterceptor(UriInterceptor interceptor) {
        if (interceptor != null) {
            mInterceptors.add(interceptor);
        }
    }

    public boolean isEmpty() {
        return mInterceptors.isEmpty();
    }

    @Override
    public void intercept(UriRequest request, UriCallback callback) {
        next(mInterceptors.iterator(), request, callback);
    }

    private void next(final Iterator<UriInterceptor> iterator, final UriRequest request, final UriCallback callback) {
        if (!iterator.hasNext()) {
            callback.onNext();
            return;
        }
        UriInterceptor interceptor = iterator.next();
        Debugger.d("    %s: intercept, request = %s", interceptor.getClass().getSimpleName(), request);
        interceptor.intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                next(iterator, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }
}
