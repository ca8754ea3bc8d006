package com.cytavel.bundlelibrary.web.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.jingyao.freight.R;

/**
 * The status bar of a web page, as its opener asks: "statusBarColor" (#RRGGBB) colours it and
 * "statusBarDarkFont" draws its icons dark. Closing the page gives the window back its colour.
 */
public final class WebStatusBarUtils {

    public static final String KEY_STATUS_BAR_COLOR = "statusBarColor";
    public static final String KEY_STATUS_BAR_DARK_FONT = "statusBarDarkFont";

    private WebStatusBarUtils() {
    }

    public static void initStatusBar(Bundle extras, Activity activity) {
        if (extras == null || activity == null) return;
        Window window = activity.getWindow();
        String color = extras.getString(KEY_STATUS_BAR_COLOR);
        if (!TextUtils.isEmpty(color)) {
            try {
                int parsed = Color.parseColor(color);
                window.getDecorView().setTag(R.id.bl_web_status_bar_color, window.getStatusBarColor());
                window.setStatusBarColor(parsed);
            } catch (IllegalArgumentException ignored) {
                // not a colour: the bar keeps the theme's
            }
        }
        if (extras.getBoolean(KEY_STATUS_BAR_DARK_FONT, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void destroyStatusBar(Activity activity) {
        if (activity == null) return;
        Window window = activity.getWindow();
        Object original = window.getDecorView().getTag(R.id.bl_web_status_bar_color);
        if (original instanceof Integer) {
            window.setStatusBarColor((Integer) original);
            window.getDecorView().setTag(R.id.bl_web_status_bar_color, null);
        }
    }
}
