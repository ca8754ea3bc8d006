package com.cytavel.bundlelibrary.util

import android.Manifest
import android.content.Context
import com.cytavel.bundlelibrary.permission.OnPermissionListener
import com.cytavel.bundlelibrary.permission.PermissionHelper
import com.yanzhenjie.permission.Action

/** Permissions asked for the way the app does ([PermissionHelper]). */
object MTPermissionUtil {

    /** Storage (to save a picture): [granted] runs with the permissions once they are granted. */
    fun requestStoragePermission(context: Context, granted: Action<List<String>>) {
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        PermissionHelper.requestPermissions(context, "存储权限申请", "申请存储权限，用于保存图片", object : OnPermissionListener {
            override fun onGranted() {
                granted.onAction(permissions.toList())
            }

            override fun onDenied() {
            }
        }, *permissions)
    }
}
