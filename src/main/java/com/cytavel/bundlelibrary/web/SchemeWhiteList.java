/*
 * Lowercases a URI scheme and asks the deep-link helper whether it is an extra scheme. A null or
 * empty scheme gives false.
 */
package com.cytavel.bundlelibrary.web;

import android.text.TextUtils;

import com.cytavel.router.DeepLinkHelper;

public class SchemeWhiteList {
    public static boolean isWhiteScheme(String scheme){
        if (TextUtils.isEmpty(scheme)) return false;
        scheme = scheme.toLowerCase();
        return DeepLinkHelper.Companion.getInstance().isExtraScheme(scheme);
    }
}
