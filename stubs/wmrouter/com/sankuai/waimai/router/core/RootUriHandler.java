// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.core;

import android.os.Looper;

/**
 * The top of the handler tree: runs a request through the global interceptors and the child
 * handlers, and reports the end to the request's and then the global completion listener.
 * A request that no handler ends finishes with 404.
 */
public class RootUriHandler extends ChainedHandler {
    private final ChainedInterceptor mGlobalInterceptor = new ChainedInterceptor();
    private OnCompleteListener mGlobalOnCompleteListener;

    public RootUriHandler addGlobalInterceptor(UriInterceptor interceptor) {
        mGlobalInterceptor.addInterceptor(interceptor);
        return this;
    }

    public void setGlobalOnCompleteListener(OnCompleteListener listener) {
        mGlobalOnCompleteListener = listener;
    }

    public OnCompleteListener getGlobalOnCompleteListener() {
        return mGlobalOnCompleteListener;
    }

    /** Loads registration tables ahead of the first request. */
    public void lazyInit() {
    }

    public void startUri(final UriRequest request) {
        if (request == null) {
            Debugger.fatal("UriRequest is null");
            return;
        }
        if (request.getUri() == null || request.getUri().toString().isEmpty()) {
            onError(request, UriResult.CODE_BAD_REQUEST);
            return;
        }
        Debugger.i("---> start request %s", request);
        final UriCallback done = new UriCallback() {
            @Override
            public void onNext() {
                onComplete(UriResult.CODE_NOT_FOUND);
            }

            @Override
            public void onComplete(int resultCode) {
                if (resultCode == UriResult.CODE_SUCCESS) {
                    onSuccess(request);
                } else {
                    onError(request, resultCode);
                }
            }
        };
        if (request.isSkipInterceptors() || mGlobalInterceptor.isEmpty()) {
            handle(request, done);
        } else {
            mGlobalInterceptor.intercept(request, new UriCallback() {
                @Override
                public void onNext() {
                    handle(request, done);
                }

                @Override
                public void onComplete(int resultCode) {
                    done.onComplete(resultCode);
                }
            });
        }
    }

    private void onSuccess(UriRequest request) {
        request.setResultCode(UriResult.CODE_SUCCESS);
        Debugger.i("<--- success, request = %s", request);
        OnCompleteListener listener = request.getOnCompleteListener();
        if (listener != null) listener.onSuccess(request);
        if (mGlobalOnCompleteListener != null) mGlobalOnCompleteListener.onSuccess(request);
    }

    private void onError(UriRequest request, int code) {
        request.setResultCode(code);
        Debugger.i("<--- error %d, request = %s", code, request);
        OnCompleteListener listener = request.getOnCompleteListener();
        if (listener != null) listener.onError(request, code);
        if (mGlobalOnCompleteListener != null) mGlobalOnCompleteListener.onError(request, code);
    }

    protected static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
