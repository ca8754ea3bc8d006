package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;

/** Whether the user has agreed to the privacy terms (asked on first launch). */
public class PrivacyUtils {
    private static final String SP_NAME = "sp_hello_bike_app";
    private static final String KEY = "privacy_agreed";

    public static boolean isPrivacyAgreed(Context context) {
        return SPHandle.getInstance(context, SP_NAME).getBoolean(KEY, false);
    }

    public static void agreePrivacy(Context context) {
        SPHandle.getInstance(context, SP_NAME).put(KEY, true);
    }
}
