package com.cytavel.bundlelibrary.util;

import android.content.Context;

/** Opening a web page (with {@link WebStarter}). */
public class WebUtils {

    public static void openWebPage(Context context, String url) {
        WebStarter.with(context).setUrl(url).start();
    }

    public static void openWebPage(Context context, String title, String url) {
        WebStarter.with(context).setUrl(url).setTitle(title).start();
    }
}
