package com.cytavel.publicbundle.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

/**
 * Device measures: dp/sp to pixels, screen size and density class.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** dp to pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)) + 0.5f);
    }

    /** sp to pixels, rounded. */
    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)) + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int sp2px(Context context, int sp) {
        return sp2px(context, (float) sp);
    }

    public static int px2dp(Context context, int px) {
        return px2dp(context, (float) px);
    }

    /** pixels to dp, rounded. */
    public static int px2dp(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    /** Screen size in pixels (width in x, height in y). */
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            display.getSize(point);
        }
        if (point.x == 0 || point.y == 0) {
            DisplayMetrics dm = metrics(context);
            point.set(dm.widthPixels, dm.heightPixels);
        }
        return point;
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context).x;
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context).y;
    }

    public static int getScreenWidth(Activity activity) {
        return getScreenSize(activity).x;
    }

    public static int getScreenHeight(Activity activity) {
        return getScreenSize(activity).y;
    }

    /**
     * Density class of the screen: 3 for xxhdpi and above, 2 for xhdpi, 1 for hdpi, 0 below.
     */
    public static int getDensityType(Context context) {
        int dpi = metrics(context).densityDpi;
        if (dpi >= DisplayMetrics.DENSITY_XXHIGH) {
            return 3;
        } else if (dpi >= DisplayMetrics.DENSITY_XHIGH) {
            return 2;
        } else if (dpi >= DisplayMetrics.DENSITY_HIGH) {
            return 1;
        }
        return 0;
    }
}
