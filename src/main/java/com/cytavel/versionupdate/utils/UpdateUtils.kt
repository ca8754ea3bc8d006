package com.cytavel.versionupdate.utils

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.init.InitDataHolder
import java.io.File

object UpdateUtils {

    /** The authority of the library's file provider (declared in the app's manifest). */
    @JvmStatic
    fun fileProviderAuthority(context: Context): String = context.packageName + ".appupdate.fileprovider"

    /** Opens the system installer on the downloaded package at [path]. */
    @JvmStatic
    fun installApk(context: Context, path: String) {
        val file = File(path)
        if (!file.exists()) return
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, fileProviderAuthority(context), file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(intent)
    }

    /** Opens the app's page in the system settings (to grant a permission by hand). */
    @JvmStatic
    fun openSystemSetting(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", context.packageName, null)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /** The context the update screens draw with: text at its normal size whatever the system's font scale. */
    @JvmStatic
    fun getContextCustom(base: Context): Context {
        val configuration = Configuration(base.resources.configuration)
        if (configuration.fontScale == 1f) return base
        configuration.fontScale = 1f
        return base.createConfigurationContext(configuration)
    }

    private fun activeCapabilities(context: Context?): NetworkCapabilities? {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return manager.getNetworkCapabilities(manager.activeNetwork ?: return null)
    }

    /** Whether the device is on wifi. */
    @JvmStatic
    fun checkWifi(context: Context?): Boolean =
        activeCapabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

    /** Whether the device has a network. */
    @JvmStatic
    fun checkNetwork(context: Context?): Boolean =
        activeCapabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /** Tells the app's failure listener why the update did not go on. */
    @JvmStatic
    fun onUpdateError(code: Int) {
        val message = when (code) {
            UpdateError.NO_NEW_VERSION -> "已经是最新版"
            UpdateError.CHECK_NET_ERROR -> "网络异常,请稍后重试"
            UpdateError.DOWNLOAD_NO_NETWORK -> "网络异常,请稍后重试"
            UpdateError.DOWNLOAD_FAILED -> "下载失败,请稍后重试"
            UpdateError.DOWNLOAD_PERMISSION_DENIED -> "没有存储权限,无法下载"
            UpdateError.SDK_TOO_LOW -> "手机系统版本过低"
            else -> "提示失败：未知错误！"
        }
        InitDataHolder.failureListener?.onFailure(UpdateError(code, message))
    }
}
