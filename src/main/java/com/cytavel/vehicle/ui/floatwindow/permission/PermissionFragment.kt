package com.cytavel.vehicle.ui.floatwindow.permission

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * A view-less fragment that sends the user to the system screen for drawing over other apps and,
 * on return, reports whether the app now may.
 */
class PermissionFragment : Fragment() {
    private var result: OnPermissionResult? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        retainInstance = true
        if (savedInstanceState != null) return
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + requireContext().packageName))
        try {
            startActivityForResult(intent, REQUEST_CODE)
        } catch (e: Exception) {
            finish()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) finish()
    }

    private fun finish() {
        val granted = VehiclePermissionUtils.hasPermission(requireContext())
        result?.let { if (granted) it.onGranted() else it.onDenied() }
        result = null
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        private const val REQUEST_CODE = 1201
        private const val TAG = "VehicleOverlayPermission"

        @JvmStatic
        fun requestPermission(activity: AppCompatActivity, result: OnPermissionResult) {
            val fragment = PermissionFragment().also { it.result = result }
            activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
        }
    }
}
