// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.common;

import android.text.TextUtils;

import com.sankuai.waimai.router.activity.ActivityHandler;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;

/** Helpers shared by the route tables. */
public class RouterUtils {
    /** "path" and "/path" name the same route. */
    public static String appendSlash(String path) {
        if (path != null && !path.startsWith("/")) {
            path = "/" + path;
        }
        return path;
    }

    public static String schemeHost(String scheme, String host) {
        return toNonNullString(scheme).toLowerCase() + "://" + toNonNullString(host).toLowerCase();
    }

    public static String toNonNullString(String s) {
        return s == null ? "" : s;
    }

    /** A route target: a UriHandler, an activity class or an activity class name. */
    public static UriHandler toHandler(Object target, UriInterceptor... interceptors) {
        UriHandler handler;
        if (target instanceof UriHandler) {
            handler = (UriHandler) target;
        } else if (target instanceof String && !TextUtils.isEmpty((String) target)) {
            handler = new ActivityHandler((String) target);
        } else if (target instanceof Class) {
            handler = new ActivityHandler((Class<?>) target);
        } else {
            return null;
        }
        handler.addInterceptors(interceptors);
        return handler;
    }
}
