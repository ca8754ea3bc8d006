// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.components;

import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

/** The replaceable parts of the router: the activity launcher. */
public class RouterComponents {
    private static ActivityLauncher sActivityLauncher = DefaultActivityLauncher.INSTANCE;

    public static void setActivityLauncher(ActivityLauncher launcher) {
        sActivityLauncher = launcher == null ? DefaultActivityLauncher.INSTANCE : launcher;
    }

    public static ActivityLauncher getActivityLauncher() {
        return sActivityLauncher;
    }

    public static int startActivity(UriRequest request, Intent intent) {
        return sActivityLauncher.startActivity(request, intent);
    }
}
