package com.cytavel.bundlelibrary.permission;

/** The outcome of a permission request. */
public interface OnPermissionListener {

    void onGranted();

    void onDenied();
}
