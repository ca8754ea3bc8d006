package com.cytavel.bundlelibrary.permission;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the home pages need (location, phone state) without nagging: a
 * permission the user denied is not asked for again within {@link #ASK_AGAIN_AFTER_MS}; it is
 * reported as denied at once.
 */
public class AppNecessaryPermissionDelegateV2 {

    public static final long ASK_AGAIN_AFTER_MS = 48L * 60 * 60 * 1000;
    private static final String SP_NAME = "sp_app_necessary_permission";

    public interface PermissionCallback {
        void onDenied(List<String> deniedPermissions);

        void onGranted(List<String> grantedPermissions, Boolean isGrantedAll);
    }

    private final Context context;

    public AppNecessaryPermissionDelegateV2(Context context) {
        this.context = context;
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        if (context == null || permissions == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (String permission : permissions) {
            if (AndPermission.hasPermissions(context, permission)) {
                granted.add(permission);
            } else if (now - deniedAt(permission) < ASK_AGAIN_AFTER_MS) {
                denied.add(permission);
            } else {
                toAsk.add(permission);
            }
        }
        if (toAsk.isEmpty()) {
            report(callback, granted, denied, permissions.length);
            return;
        }
        AndPermission.with(context).runtime().permission(toAsk.toArray(new String[0]))
                .onGranted(result -> {
                    granted.addAll(result);
                    report(callback, granted, denied, permissions.length);
                })
                .onDenied(result -> {
                    for (String permission : toAsk) {
                        if (result.contains(permission)) {
                            denied.add(permission);
                        } else {
                            granted.add(permission);
                        }
                    }
                    onPermissionsDenied(result);
                    report(callback, granted, denied, permissions.length);
                })
                .start();
    }

    /** The user declined these (in the app's own dialog or the system's): they are not asked for again soon. */
    public void onPermissionsDenied(List<String> permissions) {
        if (context == null || permissions == null) {
            return;
        }
        SPHandle sp = SPHandle.getInstance(context, SP_NAME);
        long now = System.currentTimeMillis();
        for (String permission : permissions) {
            sp.putLong(permission, now);
        }
    }

    /** How long a guide or request that the user turned down waits before it shows again. */
    public long getGuideInterval() {
        return ASK_AGAIN_AFTER_MS;
    }

    private long deniedAt(String permission) {
        return SPHandle.getInstance(context, SP_NAME).getLong(permission, 0L);
    }

    private static void report(PermissionCallback callback, List<String> granted, List<String> denied, int asked) {
        if (callback == null) {
            return;
        }
        if (!denied.isEmpty()) {
            callback.onDenied(new ArrayList<>(denied));
        }
        if (!granted.isEmpty()) {
            callback.onGranted(new ArrayList<>(granted), granted.size() == asked);
        }
    }

}
