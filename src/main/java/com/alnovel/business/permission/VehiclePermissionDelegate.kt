/*
 * Requests Android runtime permissions through AndPermission for one feature at a time and reports
 * the outcome through a PermissionCallback. Each request method first records its mode, then
 * starts a request whose rationale step goes ahead at once. A grant calls onPermissionGranted, and
 * a denial either calls onPermissionDenied directly or shows a dialog once the host is resumed.
 * The dialog's confirm button opens the app's system settings, and on return the stored mode
 * decides which request runs again; its cancel button reports denial. Because mode is shared
 * state, the latest request decides both the retry and the dialog text.
 */
package com.alnovel.business.permission

import android.Manifest
import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission

/**
 * 权限申请
 */
class VehiclePermissionDelegate(val context: Context, val permissionCallback: PermissionCallback) {

    /**
     * Values stored in mode. MODE_CONTACTS is only read by getPermissionTip, because no request
     * method here sets it.
     */
    companion object {
        //(相机和存储)
        const val MODE_CAMERA_STORAGE = 1

        //(电话)
        const val MODE_CALL_PHONE = 2

        //(通讯录)
        const val MODE_CONTACTS = 3

        //(相机)
        const val MODE_CAMERA = 4

        //(存储读写)
        const val MODE_STORAGE = 5

        //(麦克风和存储)
        const val MODE_RECORD_AUDIO_STORAGE = 6

        //(定位)
        const val MODE_LOCATION = 7
        fun hasFineLocationPermission(context: Context): Boolean = AndPermission.hasPermissions(context, ACCESS_FINE_LOCATION)

        /**
         * Below Android Q background location is not checked, so fine location alone is enough;
         * from Q on, both background and fine location must be held.
         */
        fun hasLocationPermission(context: Context): Boolean = (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || AndPermission.hasPermissions(
            context,
            ACCESS_BACKGROUND_LOCATION
        )) && hasFineLocationPermission(context)

        fun hasRecordAudioPermission(context: Context) = AndPermission.hasPermissions(context, RECORD_AUDIO)
    }

    /**
     * Mode of the most recent request, 0 until one starts. It is read by retryPermissionsNow and
     * getPermissionTip after a denial.
     */
    private var mode = 0

    /**
     * Checks the context passed in, not the constructor's context.
     */
    fun hasWriteStoragePermission(context: Context) = AndPermission.hasPermissions(context, WRITE_EXTERNAL_STORAGE)

    fun hasCameraPermission(context: Context) = AndPermission.hasPermissions(context, CAMERA)

    /**
     * Adds one tip line, ending in a newline, for each recognised permission. A list with CAMERA
     * and WRITE_EXTERNAL_STORAGE gives the camera tip, then the storage tip, each followed by
     * "\n". Any other permission adds nothing, so an empty or unrelated list gives an empty
     * string.
     */
    fun buildPermissionMessage(permissionList: List<String>): String {
        val builder = StringBuilder()
        if (permissionList.contains(CAMERA)) {
            builder.append(context.getString(R.string.hitch_permission_camera_tips))
            builder.append("\n")
        }
        if (permissionList.contains(WRITE_EXTERNAL_STORAGE)) {
            builder.append(context.getString(R.string.hitch_permission_memory_tips))
            builder.append("\n")
        }
        return builder.toString()
    }

    fun requestLocation() {
        mode = MODE_LOCATION
        // Only coarse and fine location are requested here, not background location. A denial
        // shows the settings dialog, which can lead back to this method through
        // retryPermissionsNow.
        AndPermission.with(context).runtime().permission(Manifest.permission.ACCESS_COARSE_LOCATION)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION).onGranted {
                permissionCallback.onPermissionGranted()
            }.onDenied { showSettingDialogWhenResumed() }.rationale { _, _, executor -> executor.execute() }.start()
    }

    //定位
    fun requestLocationFallback() {
        // Same request as requestLocation, but a denial goes straight to onPermissionDenied with
        // no dialog and so no retry.
        mode = MODE_LOCATION
        AndPermission.with(context).runtime().permission(Manifest.permission.ACCESS_COARSE_LOCATION)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION).onGranted {
                permissionCallback.onPermissionGranted()
            }.onDenied {
                permissionCallback.onPermissionDenied()
            }.rationale { _, _, executor -> executor.execute() }.start()
    }


    //相机
    fun requestCamera() {
        mode = MODE_CAMERA
        AndPermission.with(context).runtime().permission(Manifest.permission.CAMERA).onGranted {
            permissionCallback.onPermissionGranted()
        }.onDenied { showSettingDialogWhenResumed() }.rationale { _, _, executor ->
            executor.execute()
        }.start()
    }

    //相机和存储
    fun requestCameraStorage() {
        mode = MODE_CAMERA_STORAGE
        // A denial here passes the denied permissions on, so the dialog text covers just those
        // among camera and storage.
        AndPermission.with(context).runtime().permission(
            CAMERA,
            WRITE_EXTERNAL_STORAGE
        ).onGranted {
            permissionCallback.onPermissionGranted()
        }.onDenied { showPermissionDialogWhenResumed(it) }.rationale { _, _, executor ->
            executor.execute()
        }.start()
    }


    //电话
    fun requestCallPhone() {
        mode = MODE_CALL_PHONE
        AndPermission.with(context).runtime().permission(Manifest.permission.CALL_PHONE).onGranted {
            permissionCallback.onPermissionGranted()
        }.onDenied { showSettingDialogWhenResumed() }.rationale { _, _, executor ->
            executor.execute()
        }.start()
    }

    //麦克风和存储
    fun requestRecordAudioStorage() {
        mode = MODE_RECORD_AUDIO_STORAGE
        AndPermission.with(context).runtime().permission(
            Manifest.permission.RECORD_AUDIO,
            WRITE_EXTERNAL_STORAGE
        ).onGranted {
            permissionCallback.onPermissionGranted()
        }.onDenied { showSettingDialogWhenResumed() }.rationale { _, _, executor ->
            executor.execute()
        }.start()
    }


    //存储
    fun requestStorage() {
        // Denial is reported directly. MODE_STORAGE has no branch in retryPermissionsNow, so no
        // settings round trip follows it.
        mode = MODE_STORAGE
        AndPermission.with(context).runtime().permission(
            WRITE_EXTERNAL_STORAGE
        ).onGranted {
            permissionCallback.onPermissionGranted()
        }.onDenied {
            permissionCallback.onPermissionDenied()
        }.rationale { _, _, executor ->
            executor.execute()
        }.start()
    }

    //麦克风和定位
    fun requestRecordAudioLocation() {
        // Sets MODE_STORAGE and reports denial directly, so no dialog or retry follows this
        // request.
        mode = MODE_STORAGE
        AndPermission.with(context).runtime().permission(
            Manifest.permission.RECORD_AUDIO
        ).permission(Manifest.permission.ACCESS_COARSE_LOCATION).permission(
            Manifest.permission.ACCESS_FINE_LOCATION
        ).onGranted {
            permissionCallback.onPermissionGranted()
        }.onDenied {
            permissionCallback.onPermissionDenied()
        }.rationale { _, _, executor ->
            executor.execute()
        }.start()
    }

    /**
     * The confirm path opens system settings and, on coming back, re-runs the request for the
     * current mode rather than checking the listed permissions again. The cancel path reports
     * denial.
     */
    private fun showPermissionDialog(list: List<String>) {
        AppSettingsDialog.Builder(context).setRationale(buildPermissionMessage(list))
            .setTitle(context.getString(R.string.hitch_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.hitch_dialog_confirm))
            .setNegativeButton(context.getString(R.string.hitch_cancel)).build()
            .showDialog({ dialog, _ ->
                dialog?.dismiss()
                AndPermission.with(context).runtime().setting().onComeback {
                    retryPermissionsNow()
                }.start()
            }, { dialog, _ ->
                dialog?.dismiss()
                permissionCallback.onPermissionDenied()
            })
    }

    /**
     * Only camera, camera and storage, location, call phone, and microphone and storage are
     * re-requested. For any other mode, including 0, the confirm path of a dialog starts no new
     * request.
     */
    private fun retryPermissionsNow() {
        when (mode) {
            MODE_CAMERA_STORAGE -> requestCameraStorage()
            MODE_CAMERA -> requestCamera()
            MODE_LOCATION -> requestLocation()
            MODE_CALL_PHONE -> requestCallPhone()
            MODE_RECORD_AUDIO_STORAGE -> requestRecordAudioStorage()
        }
    }

    /**
     * When the activity is finishing, nothing is shown and neither callback fires. A
     * LifecycleOwner context defers the dialog until it is resumed. The elvis branch runs only for
     * a context that is not a LifecycleOwner, and then the dialog shows at once.
     */
    private fun showPermissionDialogWhenResumed(permissionList: List<String>) {
        if ((context as? Activity)?.isFinishing == true) return
        (context as? LifecycleOwner)?.lifecycleScope?.launchWhenResumed {
            showPermissionDialog(permissionList)
        } ?: showPermissionDialog(permissionList)
    }

    /**
     * Same flow as showPermissionDialog, but the text comes from the mode through getPermissionTip
     * instead of from the denied list.
     */
    private fun showSettingDialog() {
        AppSettingsDialog.Builder(context).setRationale(getPermissionTip())
            .setTitle(context.getString(R.string.hitch_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.hitch_dialog_confirm))
            .setNegativeButton(context.getString(R.string.hitch_cancel)).build()
            .showDialog({ dialog, _ ->
                dialog?.dismiss()
                AndPermission.with(context).runtime().setting().onComeback {
                    retryPermissionsNow()
                }.start()
            }, { dialog, _ ->
                dialog?.dismiss()
                permissionCallback.onPermissionDenied()
            })
    }

    /**
     * Same finishing and resume checks as showPermissionDialogWhenResumed.
     */
    private fun showSettingDialogWhenResumed() {
        if ((context as? Activity)?.isFinishing == true) return
        (context as? LifecycleOwner)?.lifecycleScope?.launchWhenResumed {
            showSettingDialog()
        } ?: showSettingDialog()
    }

    /**
     * Picks the dialog text from mode. Modes with no branch here, such as MODE_CALL_PHONE, fall
     * back to the generic tip.
     */
    private fun getPermissionTip(): String {
        return when (mode) {
            MODE_CONTACTS -> {
                context.getString(R.string.hitch_permission_contact_tips)
            }
            MODE_CAMERA_STORAGE, MODE_CAMERA -> {
                context.getString(R.string.hitch_permission_camera_tips)
            }
            MODE_RECORD_AUDIO_STORAGE -> {
                context.getString(R.string.hitch_permission_record_audio_tips)
            }
            // This tip is an inline string rather than a resource lookup.
            MODE_LOCATION -> {
                "位置权限已关闭，开启后以便定位您当前位置，为您提供发布行程等顺风车服务"
            }
            else -> {
                context.getString(R.string.hitch_permission_other_tips)
            }
        }
    }


    /**
     * Both methods have empty default bodies, so an implementer overrides only the outcome it
     * needs.
     */
    interface PermissionCallback {
        fun onPermissionGranted() {}

        fun onPermissionDenied() {}
    }


}
