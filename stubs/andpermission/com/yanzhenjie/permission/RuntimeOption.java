// Replacement for AndPermission (com.yanzhenjie.permission): the served 2.0.x releases lack the settings page
// with a comeback callback (runtime().setting().onComeback(..).start(), Setting.Action) that the app calls, so
// this small version, written from the callers, asks Android for runtime permissions itself.
package com.yanzhenjie.permission;

import android.content.Context;

public class RuntimeOption {
    private final Context context;

    RuntimeOption(Context context) {
        this.context = context;
    }

    public PermissionRequest permission(String... permissions) {
        return new PermissionRequest(context).permission(permissions);
    }

    public PermissionRequest permission(String[]... groups) {
        return new PermissionRequest(context).permission(groups);
    }

    public Setting setting() {
        return new SettingPage(context);
    }
}
