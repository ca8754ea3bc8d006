// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.core;

/** Told once how a request ended. */
public interface OnCompleteListener {
    void onSuccess(UriRequest request);

    void onError(UriRequest request, int resultCode);
}
