package com.cytavel.middle.securitycenter.permission

import android.Manifest
import android.content.Context
import com.yanzhenjie.permission.AndPermission

/** Asks for what the police call uses (the phone's location) and tells the outcome. */
class SCPermissionDelegate(private val context: Context, private val callback: PermissionCallback) {

    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }

    fun request() {
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .onGranted { callback.onGranted() }
            .onDenied { callback.onDenied() }
            .start()
    }
}
