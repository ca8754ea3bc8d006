// Replacement for AndPermission (com.yanzhenjie.permission): the served 2.0.x releases lack the settings page
// with a comeback callback (runtime().setting().onComeback(..).start(), Setting.Action) that the app calls, so
// this small version, written from the callers, asks Android for runtime permissions itself.
package com.yanzhenjie.permission;

/** Opens this app's page in the system settings, where the user can grant permissions by hand. */
public interface Setting {
    Setting onComeback(Action action);

    void start();

    /** Called when the user comes back from the settings page. */
    interface Action {
        void onAction();
    }
}
