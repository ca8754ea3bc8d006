// Stand-in for an internal class of the AMap SDKs (its name is the SDK's own): the privacy
// consent state. The SDK works only after the app has told it the user saw and agreed to the
// privacy terms (setPrivacyStatus...); until then every check answers NotAgree.
package com.amap.api.col._3nslscp;

import android.content.Context;

public final class ml {
    public enum c { SuccessCode, NotAgree, NotShow }

    /** A check's outcome. */
    public static final class b {
        public final c a;

        b(c code) {
            this.a = code;
        }
    }

    private static volatile boolean shown;
    private static volatile boolean agreed;

    private ml() {
    }

    public static b a(Context context, Object sdkInfo) {
        if (!shown) return new b(c.NotShow);
        return new b(agreed ? c.SuccessCode : c.NotAgree);
    }

    public static void a(Context context, boolean isWork, Object sdkInfo) {
        shown = true;
        agreed = isWork;
    }

    public static void a(Context context, boolean allowCollectGps, boolean haveAgreed, Object sdkInfo) {
        shown = true;
        agreed = haveAgreed;
    }
}
