package com.cytavel.hiubt.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cytavel.publicbundle.utils.SystemUtils;

/**
 * Network state for reporting: connected or not, its type and the mobile operator.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "WIFI", "2G", "3G", "4G", "5G", "MOBILE" or "NONE". */
    public static String getNetWorkTypeString(Context context) {
        return context == null ? "NONE" : SystemUtils.getNetworkState(context);
    }

    /** The mobile operator's name, "" when there is none. */
    public static String getOperatorName(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
