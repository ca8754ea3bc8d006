// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.activity;

import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

/** A caller's own way to start the resolved intent; returns true when it did. */
public interface StartActivityAction {
    boolean startActivity(UriRequest request, Intent intent);
}
