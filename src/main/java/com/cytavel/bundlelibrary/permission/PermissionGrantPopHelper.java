package com.cytavel.bundlelibrary.permission;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** Tells the user what a permission is for before the system asks for it. */
public class PermissionGrantPopHelper {

    public interface OnPermissionPopCallback {
        /** The user agreed: ask the system now. */
        void onConfirm();

        /** The user declined. */
        void onCancel();
    }

    public static void show(Context context, String title, String content, OnPermissionPopCallback callback) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
