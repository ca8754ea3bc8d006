package com.cytavel.bundlelibrary.permission;

import android.Manifest;
import android.content.Context;

import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The permissions the app needs on its home page (location, phone state, storage): asks for them
 * together and tells each one's outcome to a {@link HomePermissionListener}, and the whole to a
 * {@link PermissionCallback}.
 */
public class AppNecessaryPermissionDelegate {

    private static final List<String> CHECK_PERMISSIONS = Arrays.asList(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /** The outcome of each permission. */
    public abstract static class HomePermissionListener {
        public void onLocationPermissionAllowed() {
        }

        public void onLocationPermissionDenied() {
        }

        public void onPhoneStatePermissionAllowed() {
        }

        public void onPhoneStatePermissionDenied() {
        }

        public void onExternalStoragePermissionAllowed() {
        }

        public void onExternalStoragePermissionDenied() {
        }
    }

    /** The outcome of the whole request. */
    public interface PermissionCallback {
        void onAllPermissionAllowed();

        void onUserDenied();
    }

    /** The permissions the app checks on its home page. */
    public static List<String> getCheckPermissionList() {
        return new ArrayList<>(CHECK_PERMISSIONS);
    }

    private final Context context;

    public AppNecessaryPermissionDelegate(Context context) {
        this.context = context;
    }

    public void requestPermissions(HomePermissionListener listener, PermissionCallback callback) {
        if (context == null) {
            return;
        }
        AndPermission.with(context).runtime().permission(CHECK_PERMISSIONS.toArray(new String[0]))
                .onGranted(granted -> {
                    notify(listener);
                    if (callback != null) {
                        callback.onAllPermissionAllowed();
                    }
                })
                .onDenied(denied -> {
                    notify(listener);
                    if (callback != null) {
                        callback.onUserDenied();
                    }
                })
                .start();
    }

    private void notify(HomePermissionListener listener) {
        if (listener == null) {
            return;
        }
        if (AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            listener.onLocationPermissionAllowed();
        } else {
            listener.onLocationPermissionDenied();
        }
        if (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            listener.onPhoneStatePermissionAllowed();
        } else {
            listener.onPhoneStatePermissionDenied();
        }
        if (AndPermission.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            listener.onExternalStoragePermissionAllowed();
        } else {
            listener.onExternalStoragePermissionDenied();
        }
    }
}
