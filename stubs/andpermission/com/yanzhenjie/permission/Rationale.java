// Replacement for AndPermission (com.yanzhenjie.permission): the served 2.0.x releases lack the settings page
// with a comeback callback (runtime().setting().onComeback(..).start(), Setting.Action) that the app calls, so
// this small version, written from the callers, asks Android for runtime permissions itself.
package com.yanzhenjie.permission;

import android.content.Context;

/** Shown before asking again for permissions the user has denied once; the executor goes on or cancels. */
public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
