// Stand-in for an internal class of the AMap SDKs (its name is the SDK's own): the error and
// start-up reporter the vendor would send to its servers; here errors go to the log only.
package com.amap.api.col._3nslscp;

import android.content.Context;
import android.util.Log;

public final class nl {
    private nl() {
    }

    public static void a(Context context, Object sdkInfo) {
    }

    public static void c(Throwable t, String className, String method) {
        Log.w("AMapSDK", className + "." + method, t);
    }
}
