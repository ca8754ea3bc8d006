/*
 * Keeps the state that controls notification guidance for the whole process. It checks the system
 * notification permission, caches the last result so that changes are logged, and decides from
 * stored timestamps whether the weekly dialog or the daily tip may show. Show times are stored
 * through `HitchSPConfig` as local midnight of the show day, so the checks count in whole days.
 * Listeners registered here are told when the guide tip should appear, and
 * `openSettingNotification` sends the user to the system settings. The flag
 * `needShowDialogWhenResume` is consumed once by `requestCheckNotificationEnable`.
 */
package com.cytavel.hitch.business.pushguide

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.format.DateUtils

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.utils.isNotificationEnabled
import com.cytavel.publicbundle.logger.Logger

import java.util.Calendar

import kotlinx.coroutines.launch

object PushGuideManager {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private const val ONE_DAY_MS = 86400000L

    private const val ONE_WEEK_MS = ONE_DAY_MS * 7

    /**
     * A one-shot flag: `requestCheckNotificationEnable` reads it and clears it.
     */
    var needShowDialogWhenResume = false

    /**
     * A plain `ArrayList` with no locking and duplicates allowed; registering or removing from
     * inside `onShowPushGuideTip` while `notifyDialogDialogGuide` iterates throws
     * `ConcurrentModificationException`.
     */
    private val pushGuideListeners by lazy { ArrayList<PushGuideListener>() }

    private val coroutine by lazy { CoroutineSupport() }

    /**
     * The last seen permission state. It is null until the first check, so that check always
     * counts as a change; the state is also overwritten by `setNotificationEnable` and
     * `notifyDialogDialogGuide`.
     */
    private var enableNotify: Boolean? = null

    /**
     * 记录弹窗显示时间为当天0点
     */
    fun recordDialogShowTime(context: Context) {
        val key = HitchSPConfig.pushGuideDialogKey()
        saveMidnightTime(context, key)
    }

    private fun saveMidnightTime(context: Context, key: String) {
        // Uses the default time zone; a call at 15:30 stores that day's 00:00:00.000.
        val current = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        HitchSPConfig.getCreateSpHandle(context).putLong(key, current.timeInMillis)
    }

    fun registerListener(listener: PushGuideListener) {
        pushGuideListeners.add(listener)
    }

    fun logMessage(msg: String) {
        Logger.log("PushGuide", msg)
    }

    /**
     * 通知未开启且距上次显示弹窗超过7天时返回true
     *
     * @param context 上下文
     */
    fun shouldShowWeeklyDialog(context: Context, checkTime: Boolean): Boolean {
        val online = checkNotificationEnable(context)
        // 通知已打开
        if (online) return false
        val showTime =
            HitchSPConfig.getCreateSpHandle(context).getLong(HitchSPConfig.pushGuideDialogKey())
        // The stored time is midnight, so a dialog shown Monday at 20:00 may show again just after
        // the next Monday's 00:00, once more than 7 × 86,400,000 ms has passed.
        return System.currentTimeMillis() - showTime > ONE_WEEK_MS
    }

    /**
     *  通知已打开
     */
    fun setNotificationEnable() {
        enableNotify = true
    }


    fun unRegisterListener(listener: PushGuideListener) {
        pushGuideListeners.remove(listener)
    }

    /**
     * 展示强弹框引导提示
     */
    fun notifyDialogDialogGuide() {
        // After this, a following `checkNotificationEnable` that returns false is not logged as a
        // change.
        enableNotify = false
        for (listener in pushGuideListeners) {
            listener.onShowPushGuideTip()
        }
    }

    /**
     * 从设置页返回后再次校验通知权限
     */
    fun requestCheckNotificationEnable(context: Context): Boolean {
        logMessage("recheckNotificationAfterSetting:$needShowDialogWhenResume")
        if (needShowDialogWhenResume) {
            // The flag is cleared before checking, so only the first resume after a request
            // rechecks; false is returned both when no recheck was requested and when
            // notifications are still off.
            needShowDialogWhenResume = false
            return checkNotificationEnable(context)
        }
        return false
    }

    /**
     * 通知未开启且今天未显示过浮窗时返回true
     *
     * @return
     */
    fun shouldShowDailyDialog(context: Context): Boolean {
        val online = checkNotificationEnable(context)
        // 通知已打开
        if (online) return false

        val lastClickTime =
            HitchSPConfig.getCreateSpHandle(context).getLong(HitchSPConfig.pushGuideTipKey())
        // `DateUtils.isToday` compares local calendar days, so any tip recorded today, stored as
        // today's midnight, blocks another until tomorrow.
        return !DateUtils.isToday(lastClickTime)
    }

    /**
     * @return 返回true，代表：通知权限可用
     */
    fun checkNotificationEnable(context: Context): Boolean {
        val enable = isNotificationEnabled(context)
        // Compared with the cached `Boolean?`; only a change is logged through a launched
        // coroutine, while the plain result below is logged on every call.
        if (enable != enableNotify) {
            enableNotify = enable
            coroutine.launch {
                logMessage("notificationEnableChanged=$enable")
            }
        }
        logMessage("checkNotificationEnable=$enable")
        return enable
    }


    /**
     * 记录浮窗显示时间为当天0点
     */
    fun recordTipShowTime(context: Context) {
        val key = HitchSPConfig.pushGuideTipKey()
        saveMidnightTime(context, key)
    }

    /**
     * 打开通知设置页
     */
    fun openSettingNotification(context: Context) {

        val intent = Intent()
        try {
            // This is the value of `Settings.ACTION_APP_NOTIFICATION_SETTINGS`. On API levels
            // below 21 neither branch applies, and the intent carries no extras.
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            when {
                Build.VERSION.SDK_INT >= 26 -> {
                    intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                    intent.putExtra("android.provider.extra.CHANNEL_ID", context.applicationInfo.uid)
                }
                Build.VERSION.SDK_INT >= 21 -> {
                    // The legacy extras `app_package` and `app_uid` are used for API 21 to 25.
                    intent.putExtra("app_package", context.packageName)
                    intent.putExtra("app_uid", context.applicationInfo.uid)
                }
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            // Fallback to the app details page with a package URI. The same intent is reused, so
            // extras from the first attempt stay attached; a second failure is only printed.
            try {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.putExtra("package", context.packageName)
                intent.data = Uri.fromParts("package", context.packageName, null)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    interface PushGuideListener {
        /**
         * 显示引导提示
         */
        fun onShowPushGuideTip()
    }




}
