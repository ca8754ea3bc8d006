package com.cytavel.hitchplatform.utils;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * The application, for hitch code that has no context at hand.
 */
public final class AppContext {

    /** The running application (read when this class is first used). */
    public static final Application INSTANCE = Utils.getApp();

    private AppContext() {
    }
}
