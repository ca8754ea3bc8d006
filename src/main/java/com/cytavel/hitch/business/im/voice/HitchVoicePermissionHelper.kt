package com.cytavel.hitch.business.im.voice

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** The microphone permission voice messages need. */
class HitchVoicePermissionHelper(private val activity: Activity, private val requester: Any? = null) {

    fun hasPermission(): Boolean =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    fun requestPermission() {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 0x1F3
    }
}
