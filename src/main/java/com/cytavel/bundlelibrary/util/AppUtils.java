package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;

/**
 * The app's name, version and distribution channel.
 */
public final class AppUtils {

    /** Channel used when the manifest names none. */
    public static final String DEFAULT_CHANNEL = "official";

    private AppUtils() {
    }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName() {
        return getAppName(Utils.getApp());
    }

    public static String getAppName(Context context) {
        ApplicationInfo app = context.getApplicationInfo();
        CharSequence label = app.loadLabel(context.getPackageManager());
        return label == null ? context.getPackageName() : label.toString();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = info(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version as a number (version code). */
    public static int getAppVersion(Context context) {
        PackageInfo info = info(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The channel from the manifest's "CHANNEL" meta-data. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            Bundle meta = app.metaData;
            Object value = meta == null ? null : meta.get("CHANNEL");
            return value == null ? DEFAULT_CHANNEL : String.valueOf(value);
        } catch (Exception e) {
            return DEFAULT_CHANNEL;
        }
    }

    /** Appended to the web views' user agent: app package and version. */
    public static String getUserAgentSuffix(Context context) {
        return " " + context.getPackageName() + "/" + getVersionName(context);
    }

    /**
     * Compares dotted versions part by part: -1 when v1 is lower, 1 when higher, 0 when equal
     * (missing parts count as 0, non-numbers as 0).
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
