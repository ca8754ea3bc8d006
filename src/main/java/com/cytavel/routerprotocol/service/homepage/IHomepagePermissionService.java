package com.cytavel.routerprotocol.service.homepage;

import android.content.Context;

/** Told of the outcome of the permission requests the home page makes. */
public interface IHomepagePermissionService {
    void onAllHomePermissionAllowed(Context context);

    void onUserDenied(Context context);

    void onLocationPermissionAllowed(Context context);

    void onLocationPermissionDenied(Context context);

    void onExternalStoragePermissionAllowed(Context context);

    void onExternalStoragePermissionDenied(Context context);

    void onPhoneStatePermissionAllowed(Context context);

    void onPhoneStatePermissionDenied(Context context);
}
