package com.cytavel.publicbundle.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The app's version and the platform's.
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = context == null ? null : info(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = context == null ? null : info(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The Android release, e.g. "14". */
    public static String getPlatformVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
