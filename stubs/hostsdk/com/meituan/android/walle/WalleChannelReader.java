// Stand-in for Walle (com.meituan.android.walle, not served): reads the distribution channel written into the
// installed APK's signing block. Builds here carry none, so there is no channel.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    /** The channel the APK was packed for, or null when it carries none. */
    public static String getChannel(Context context) {
        return getChannel(context, null);
    }

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
