// Replacement for AndPermission (com.yanzhenjie.permission): the served 2.0.x releases lack the settings page
// with a comeback callback (runtime().setting().onComeback(..).start(), Setting.Action) that the app calls, so
// this small version, written from the callers, asks Android for runtime permissions itself.
package com.yanzhenjie.permission;

import android.content.Context;

/** What AndPermission.with(..) returns: the runtime permission requests of one context. */
public class Options {
    private final Context context;

    Options(Context context) {
        this.context = context;
    }

    public RuntimeOption runtime() {
        return new RuntimeOption(context);
    }
}
