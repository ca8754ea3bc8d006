package com.cytavel.bundlelibrary.permission;

import android.Manifest;
import android.content.Context;

import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks for permissions the way the app does: granted ones pass at once; otherwise the user first
 * reads what they are for, then the system asks; permissions the system no longer asks for lead to
 * the settings page.
 */
public class PermissionHelper {

    public static void requestPermissions(Context context, String title, String message,
                                          OnPermissionListener listener, String... permissions) {
        if (context == null) {
            return;
        }
        if (AndPermission.hasPermissions(context, permissions)) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        PermissionGrantPopHelper.show(context, title, message, new PermissionGrantPopHelper.OnPermissionPopCallback() {
            @Override
            public void onConfirm() {
                AndPermission.with(context).runtime().permission(permissions)
                        .onGranted(granted -> {
                            if (listener != null) {
                                listener.onGranted();
                            }
                        })
                        .onDenied(denied -> {
                            if (AndPermission.hasAlwaysDeniedPermission(context, denied)) {
                                PermissionRationaleHelper.showSettingDialog(context, denied, () -> {
                                    if (listener == null) {
                                        return;
                                    }
                                    if (AndPermission.hasPermissions(context, permissions)) {
                                        listener.onGranted();
                                    } else {
                                        listener.onDenied();
                                    }
                                });
                            } else if (listener != null) {
                                listener.onDenied();
                            }
                        })
                        .start();
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onDenied();
                }
            }
        });
    }

    /** The permissions as the user knows them, e.g. "定位、存储权限". */
    static String describe(List<String> permissions) {
        Set<String> names = new LinkedHashSet<>();
        if (permissions != null) {
            for (String p : permissions) {
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(p) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(p)) {
                    names.add("定位");
                } else if (Manifest.permission.CAMERA.equals(p)) {
                    names.add("相机");
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(p) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)) {
                    names.add("存储");
                } else if (Manifest.permission.READ_PHONE_STATE.equals(p)) {
                    names.add("电话");
                } else if (Manifest.permission.CALL_PHONE.equals(p)) {
                    names.add("拨号");
                } else if (Manifest.permission.RECORD_AUDIO.equals(p)) {
                    names.add("麦克风");
                }
            }
        }
        if (names.isEmpty()) {
            return "所需权限";
        }
        return String.join("、", new ArrayList<>(names)) + "权限";
    }
}
