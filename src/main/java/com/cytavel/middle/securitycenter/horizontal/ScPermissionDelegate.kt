package com.cytavel.middle.securitycenter.horizontal

import android.Manifest
import android.content.Context
import com.yanzhenjie.permission.AndPermission

/** Asks for the camera and the microphone before filming: granted sets the preview up, refused closes the page. */
class ScPermissionDelegate(private val context: Context, private val callback: PermissionCallback) {

    interface PermissionCallback {
        fun setupPreview()
        fun closeActivity()
    }

    fun requestPermissions() {
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            .onGranted { callback.setupPreview() }
            .onDenied { callback.closeActivity() }
            .start()
    }
}
