// Replacement for AndPermission (com.yanzhenjie.permission): the served 2.0.x releases lack the settings page
// with a comeback callback (runtime().setting().onComeback(..).start(), Setting.Action) that the app calls, so
// this small version, written from the callers, asks Android for runtime permissions itself.
package com.yanzhenjie.permission;

/** Called with the permissions a request granted or denied. */
public interface Action<T> {
    void onAction(T data);
}
