/*
 * Wraps AndPermission runtime requests for location, camera, storage, phone and audio, and reports
 * each outcome through PermissionCallback. Every public request method first stores its kind in
 * requestType and then starts the request. For the camera, camera-storage, location, call-phone
 * and record-audio requests, a denial leads to a settings dialog. That dialog takes its text from
 * getTipText, and returning from system settings runs retryRequest, which repeats the same
 * request. Because requestType is shared, a newer request overwrites it, so the dialog text and
 * the retry always follow the most recent call.
 */
package com.cytavel.vehicle.permission

import android.Manifest
import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.permission.AppSettingsDialog
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission

class VehiclePermissionDelegate(
    val context: Context, //上下文
    val permissionCallback: PermissionCallback //权限回调
) {

    /**
     * Kind of the latest request, read later by getTipText and retryRequest. It starts at 0, which
     * matches no TYPE_ constant, so before any request the tip falls back to the generic text and
     * a retry does nothing.
     */
    private var requestType = 0

    /**
     * On confirm, it opens the system app settings through AndPermission, and onComeback repeats
     * the request when the user returns. If the permission is still refused, the dialog can appear
     * again, so the loop ends only on a grant or on cancel. Cancel reports onUserDenied.
     */
    private fun showAppSettingsDialog() {
        AppSettingsDialog.Builder(context)
            .setRationale(getTipText())
            .setTitle(context.getString(R.string.hitch_permission_dialog_title))
            .setPositiveButton(context.getString(R.string.hitch_dialog_confirm))
            .setNegativeButton(context.getString(R.string.hitch_cancel))
            .build()
            .showDialog(
                DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                    dialog?.dismiss()
                    AndPermission.with(context)
                        .runtime()
                        .setting()
                        .onComeback {
                            retryRequest()
                        }.start()

                },
                DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                    dialog?.dismiss()
                    //处理dialog取消
                    permissionCallback.onUserDenied()
                })
    }

    /**
     * If the activity is finishing, nothing is shown and neither callback fires. Since
     * lifecycleScope is a non-null property, the second branch is taken whenever context is a
     * LifecycleOwner. launchWhenResumed then waits until that owner is resumed, for example after
     * the system permission prompt has paused it. Any other context shows the dialog at once.
     */
    private fun showSettingsDialogWhenResumed() {
        val activity = context as? Activity
        when {
            activity != null && activity.isFinishing -> {
                //Activity正在销毁
            }
            (context as? LifecycleOwner)?.lifecycleScope != null -> {
                (context as LifecycleOwner).lifecycleScope.launchWhenResumed {
                    showAppSettingsDialog()
                }
            }
            else -> {
                showAppSettingsDialog()
            }
        }
    }

    private fun retryRequest() {
        // Only the types that offer the settings prompt are asked again after it. For any other
        // value, confirming the dialog leads to no callback.
        when (requestType) {
            TYPE_CAMERA_STORAGE -> requestCameraStorage()
            TYPE_CAMERA -> requestCamera()
            TYPE_LOCATION -> requestLocation()
            TYPE_CALL_PHONE -> requestCallPhone()
            TYPE_RECORD_AUDIO -> requestRecordAudio()
        }
    }

    /**
     * Camera and camera-storage share one tip, and location uses an inline literal instead of a
     * string resource. TYPE_CALL_PHONE, TYPE_OTHER and the initial 0 all fall through to the
     * generic tip.
     */
    private fun getTipText(): String {
        return when (requestType) {
            TYPE_CAMERA_STORAGE -> {
                context.getString(R.string.hitch_permission_camera_tips)
            }
            TYPE_CONTACT -> {
                context.getString(R.string.hitch_permission_contact_tips)
            }
            TYPE_RECORD_AUDIO -> {
                context.getString(R.string.hitch_permission_record_audio_tips)
            }
            TYPE_CAMERA -> {
                context.getString(R.string.hitch_permission_camera_tips)
            }
            TYPE_LOCATION -> {
                "位置权限已关闭，开启后以便定位您当前位置，为您提供发布行程等顺风车服务"
            }
            else -> {
                context.getString(R.string.hitch_permission_other_tips)
            }
        }
    }

    fun requestLocation() {
        requestType = TYPE_LOCATION
        // Coarse and fine location go into one runtime request. The rationale callback calls
        // execute() straight away, so no explanation is shown before the system prompt, and the
        // same holds for every request below.
        AndPermission.with(context)
            .runtime()
            .permission(ACCESS_COARSE_LOCATION)
            .permission(ACCESS_FINE_LOCATION)
            .onGranted {
                permissionCallback.onUserAllowPermissions()
            }
            .onDenied {
                showSettingsDialogWhenResumed()
            }
            .rationale { _, _, executor ->
                executor.execute()
            }.start()
    }

    /**
     * Unlike requestLocation, a denial here is reported directly and no settings dialog is
     * offered.
     */
    fun requestLocationAlways(){
        requestType = TYPE_LOCATION
        AndPermission.with(context)
            .runtime()
            .permission(ACCESS_COARSE_LOCATION)
            .permission(ACCESS_FINE_LOCATION)
            .onGranted {
                // From Android 10 on, background location needs a second request, made only once
                // foreground location is granted. If that second step is denied, the caller still
                // receives onUserDenied even though foreground location was granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 后台位置权限需在前台位置权限授予后单独申请
                    AndPermission.with(context)
                        .runtime()
                        .permission(ACCESS_BACKGROUND_LOCATION)
                        .onGranted {
                            permissionCallback.onUserAllowPermissions()
                        }
                        .onDenied {
                            permissionCallback.onUserDenied()
                        }
                        .rationale { _, _, executor ->
                            executor.execute()
                        }.start()
                } else {
                    // Below Android 10 there is no separate background permission, so the
                    // foreground grant is enough, matching hasLocationAlways.
                    permissionCallback.onUserAllowPermissions()
                }
            }
            .onDenied {
                permissionCallback.onUserDenied()
            }
            .rationale { _, _, executor ->
                executor.execute()
            }.start()
    }


    fun requestCamera() {
        requestType = TYPE_CAMERA
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.CAMERA)
            .onGranted {
                permissionCallback.onUserAllowPermissions()
            }
            .onDenied {
                showSettingsDialogWhenResumed()
            }
            .rationale { _, _, executor ->
                executor.execute()
            }.start()
    }

    /**
     * Camera and storage are asked for together, and a denial shows the camera tip in the settings
     * dialog.
     */
    fun requestCameraStorage() {
        requestType = TYPE_CAMERA_STORAGE
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onGranted {
                permissionCallback.onUserAllowPermissions()
            }
            .onDenied {
                showSettingsDialogWhenResumed()
            }
            .rationale { _, _, executor ->
                executor.execute()
            }.start()
    }

    fun requestCallPhone() {
        requestType = TYPE_CALL_PHONE
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.CALL_PHONE)
            .onGranted {
                permissionCallback.onUserAllowPermissions()
            }
            .onDenied {
                showSettingsDialogWhenResumed()
            }
            .rationale { _, _, executor ->
                executor.execute()
            }.start()
    }

    /**
     * Storage is requested along with the microphone, and a denial leads to the settings dialog
     * with the record-audio tip.
     */
    fun requestRecordAudio() {
        requestType = TYPE_RECORD_AUDIO
        AndPermission.with(context)
            .runtime()
            .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onGranted {
                permissionCallback.onUserAllowPermissions()
            }
            .onDenied {
                showSettingsDialogWhenResumed()
            }
            .rationale { _, _, executor ->
                executor.execute()
            }.start()
    }

    fun requestStorage() {
        // TYPE_OTHER is not handled by retryRequest, and this method reports a denial straight to
        // the caller without any settings dialog.
        requestType = TYPE_OTHER
        AndPermission.with(context)
            .runtime()
            .permission(WRITE_EXTERNAL_STORAGE)
            .onGranted {
                permissionCallback.onUserAllowPermissions()
            }.onDenied {
                permissionCallback.onUserDenied()
            }.rationale { _, _, executor ->
                executor.execute()
            }.start()
    }

    fun requestAudioLocation() {
        // Microphone and both location permissions are asked for in one request, with the denial
        // reported directly and no settings dialog.
        requestType = TYPE_OTHER
        AndPermission.with(context)
            .runtime()
            .permission(RECORD_AUDIO)
            .permission(ACCESS_COARSE_LOCATION)
            .permission(ACCESS_FINE_LOCATION)
            .onGranted {
                permissionCallback.onUserAllowPermissions()
            }
            .onDenied {
                permissionCallback.onUserDenied()
            }.rationale { _, _, executor ->
                executor.execute()
            }.start()
    }



    /**
     * When the settings dialog comes into play, the final answer may arrive only after the user
     * returns from system settings. It does not arrive at all if the activity was already
     * finishing.
     */
    interface PermissionCallback {
        fun onUserAllowPermissions() // 用户允许了权限申请
        fun onUserDenied() // 用户拒绝了权限申请
    }

    companion object {
        /**
         * 是否有位置权限
         */
        fun hasFineLocation(context: Context): Boolean {
            return AndPermission.hasPermissions(
                context,
                ACCESS_FINE_LOCATION
            )
        }

        /** Any location permission, precise (fine) or approximate (coarse). */
        fun hasLocationPermission(context: Context): Boolean {
            return hasFineLocation(context) || AndPermission.hasPermissions(context, ACCESS_COARSE_LOCATION)
        }

        // 是否有前后台位置权限，后台位置权限是Android 10新增的
        fun hasLocationAlways(context: Context): Boolean {
            // Fine location is required here, so coarse alone is not enough. For example, on
            // Android 9 with only coarse location granted, the background check gives true but the
            // result is still false.
            val hasFineLocation: Boolean = hasFineLocation(context)
            val hasBackGroundLocation: Boolean = // Android 10以下，没有后台权限
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) true else AndPermission.hasPermissions(
                    context,
                    ACCESS_BACKGROUND_LOCATION
                )
            return hasFineLocation && hasBackGroundLocation
        }

        /**
         * 是否有录音权限
         */
        fun hasRecordAudio(context: Context): Boolean {
            return AndPermission.hasPermissions(
                context,
                RECORD_AUDIO
            )
        }

        /**
         * These are the codes stored in requestType. They select the tip text, and only 1, 2, 4, 6
         * and 7 can be retried after a visit to settings.
         */
        const val TYPE_CAMERA_STORAGE = 1
        const val TYPE_CALL_PHONE = 2
        const val TYPE_CONTACT = 3
        const val TYPE_CAMERA = 4
        const val TYPE_OTHER = 5
        const val TYPE_RECORD_AUDIO = 6
        const val TYPE_LOCATION = 7

    }
}
