package com.cytavel.publicbundle.utils;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts how often a tip was shown per day: the count under countKey starts again at 1 on a new
 * day (the day is kept under dateKey).
 */
public final class TipUtils {

    static final String SP_NAME = "sp_tip_utils";

    private TipUtils() {
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    public static int getShowCount(Context context, String countKey, String dateKey) {
        SPHandle sp = SPHandle.getInstance(context, SP_NAME);
        return today().equals(sp.getString(dateKey, "")) ? sp.getInt(countKey, 0) : 0;
    }

    public static void incrementShowCount(Context context, String countKey, String dateKey) {
        SPHandle sp = SPHandle.getInstance(context, SP_NAME);
        int count = getShowCount(context, countKey, dateKey) + 1;
        sp.putString(dateKey, today());
        sp.putInt(countKey, count);
    }
}
