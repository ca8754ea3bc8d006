package com.cytavel.bundlelibrary.permission;

import android.content.Context;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.List;

/** For permissions the system no longer asks for: explains them and leads to the app's settings page. */
public class PermissionRationaleHelper {

    /** Shows why [denied] are needed; on confirm opens the settings page, and [comeback] runs when the user returns. */
    public static void showSettingDialog(Context context, List<String> denied, Setting.Action comeback) {
        new AppSettingsDialog.Builder(context)
                .setTitle("权限申请")
                .setRationale("请在设置中为应用打开" + PermissionHelper.describe(denied) + "，以正常使用此功能。")
                .setPositiveButton("去设置")
                .setNegativeButton("取消")
                .build()
                .showDialog((dialog, which) -> {
                    dialog.dismiss();
                    AndPermission.with(context).runtime().setting().onComeback(comeback).start();
                }, (dialog, which) -> dialog.dismiss());
    }
}
