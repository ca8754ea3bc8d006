// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.core;

/** Passed to interceptors and handlers: go on with the chain, or end the request with a code. */
public interface UriCallback {
    void onNext();

    void onComplete(int resultCode);
}
