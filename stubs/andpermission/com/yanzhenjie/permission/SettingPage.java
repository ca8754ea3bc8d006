// Replacement for AndPermission (com.yanzhenjie.permission): the served 2.0.x releases lack the settings page
// with a comeback callback (runtime().setting().onComeback(..).start(), Setting.Action) that the app calls, so
// this small version, written from the callers, asks Android for runtime permissions itself.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

/** Opens the app's details page in the system settings; the comeback action runs when the user returns. */
class SettingPage implements Setting {
    private final Context context;
    private Setting.Action comeback;

    SettingPage(Context context) {
        this.context = context;
    }

    @Override
    public Setting onComeback(Setting.Action action) {
        this.comeback = action;
        return this;
    }

    @Override
    public void start() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        Activity activity = AndPermission.findActivity(context);
        if (activity instanceof FragmentActivity) {
            BridgeFragment.startForResult((FragmentActivity) activity, intent, new Runnable() {
                @Override
                public void run() {
                    if (comeback != null) comeback.onAction();
                }
            });
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
