/*
 * Connects the freight app's screens to HelloAppUpdate and runs an update check.
 * registerCustomFragments installs the app's own update and download-progress fragments. updateApp
 * builds a CompareMinVersionIntercept and hands it to checkUpdate. checkUpdate registers a failure
 * listener that forwards to that intercept, and a prompter that opens
 * FreightVersionUpdateActivity; it then sends the request with the user ID. The prompter and
 * showUpdateInfo share one shared-preference flag per app version, so each version prompts at most
 * once.
 */
package com.cytavel.freight.update

import android.content.Context
import android.os.Build
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.freight.sp.FreightSpConfig
import com.cytavel.freight.util.showToast
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.userbundle.business.versionupdate.CompareMinVersionIntercept
import com.cytavel.versionupdate.HelloAppUpdate
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.listener.OnUpdateFailureListener
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter

/**
 * 货运检查更新
 *
 */
object FreightCheckUpdateUtil {

    val className: String = FreightCheckUpdateUtil::class.java.toString()

    /**
     * Matched by exact string; a failure whose message is in this set produces no toast.
     */
    val ignoredMessages: HashSet<String> = hashSetOf(
        "已经是最新版",
        "抱歉,网络开小差了,请稍后重试",
        "网络异常,请稍后重试",
        "提示失败：未知错误！"
    )

    fun registerCustomFragments() {
        HelloAppUpdate.setCustomUpdateDialogFragment(FreightUpdateFragment())
        HelloAppUpdate.setCustomDownloadProgressFragment(FreightDownloadProcessFragment())
        HelloAppUpdate.isBackgroundDownload(false)
    }

    /**
     * 检查更新
     */
    fun updateApp(context: Context?) {
        checkUpdate(object : CompareMinVersionIntercept() {
            override fun intercept(androidMinSdkVersion: Int): Boolean {
                // For example, a device on SDK 23 with a required minimum of 26 gives true and a
                // toast; on SDK 26 or higher it gives false.
                val isUpdateLowPhone = Build.VERSION.SDK_INT < androidMinSdkVersion
                if (isUpdateLowPhone && context != null) {
                    context.showToast("手机系统版本过低，升级后再使用")
                }
                Logger.debug(className, "$isUpdateLowPhone")
                return isUpdateLowPhone
            }

            override fun onFailure(error: UpdateError) {
                // Any exception from the lookup or the toast is swallowed, so it never leaves the
                // failure callback.
                try {
                    if (!ignoredMessages.contains(error.message)) {
                        if (context != null) {
                            context.showToast(error.message)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * 调用检查更新
     */
    private fun checkUpdate(intercept: CompareMinVersionIntercept) {
        // Falls back to an empty string when there is no stored user ID, so the userId parameter
        // is always sent.
        var userNo = DBAccessor.getInstance().getUserAccessor().getUserId() ?: ""
        HelloAppUpdate
            .setOnUpdateFailureListener(object :
                OnUpdateFailureListener {
                override fun onFailure(error: UpdateError) {
                    Logger.debug(className, "onFailure")
                    intercept.onFailure(error)
                }
            }).setCustomUpdatePrompter(object : BaseUpdatePrompter() {
                override fun showPromptActivity(context: Context, updateInfo: UpdateInfo) {
                    Logger.debug(className, "showPromptActivity")
                    try {
                        // With needRemind 0 the prompt is skipped and no flag is written, so a
                        // later response for the same version can still prompt.
                        if (updateInfo.needRemind == 0) {
                            return
                        }
                        // The key is the base key plus the version, for example base + "6.40.1"; a
                        // null version uses the bare base key.
                        val key = FreightSpConfig.getFreightCheckUpdateKey() + (updateInfo.appVersion ?: "")
                        //每个版本只弹出一次升级框
                        if (FreightSpConfig.getDefaultSpHandle().getInt(key, 0) < 1) {
                            FreightVersionUpdateActivity.start(context, updateInfo)
                            FreightSpConfig.getDefaultSpHandle().putInt(key, 1)
                        }
                    } catch (e: Exception) {}
                }
            })
            .param("userId", userNo)
            .update()
    }

    fun showUpdateInfo(context: Context?) {
        val updateInfo = UpdateInfo()
        updateInfo.appVersion = "6.40.1"
        updateInfo.size = "153.52"
        updateInfo.url =
            "https://cdn.example/4d96fc50966b11e9954100163e0fa377/6.40.1/release/540333/6.40.1-540333-32-sign.apk"
        updateInfo.desc =
            "优化了您的体验\n希望你喜欢-1\n希望你喜欢-2\n希望你喜欢-3\n希望你喜欢-4\n希望你喜欢-5\n希望你喜欢-6\n希望你喜欢-7\n希望你喜欢-8\n希望你喜欢-9\n希望你喜欢-10"
        updateInfo.updateType = 1
        // showUpdateInfo does not read needRemind, so this value does not stop the prompt below.
        updateInfo.needRemind = 0

        val key = FreightSpConfig.getFreightCheckUpdateKey() + (updateInfo.appVersion ?: "")
        //每个版本只弹出一次升级框
        if (FreightSpConfig.getDefaultSpHandle().getInt(key, 0) < 1) {
            // With a null context nothing is shown and the flag stays unset, so a later call can
            // still prompt.
            if (context != null) {
                FreightVersionUpdateActivity.start(context, updateInfo)
                FreightSpConfig.getDefaultSpHandle().putInt(key, 1)
            }
        }
    }
}
