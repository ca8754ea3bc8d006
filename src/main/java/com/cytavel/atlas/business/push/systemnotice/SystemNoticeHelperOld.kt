package com.cytavel.atlas.business.push.systemnotice

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.SystemUtils
import kotlinx.coroutines.CoroutineScope

/**
 * The reminder to allow the app's notifications (order news arrive as notifications): checked
 * when the home page opens, shown once the home page is ready, at most once a week.
 */
object SystemNoticeHelperOld {
    private const val KEY_LAST_SHOWN = "system_notice_last_shown"
    private const val INTERVAL = 7L * 24 * 60 * 60 * 1000

    @Volatile
    private var pending = false

    @JvmStatic
    fun checkSystemNotice(context: Context, scope: CoroutineScope?) {
        val last = SPHandle.getInstance(context).getLong(KEY_LAST_SHOWN, 0L)
        pending = !NotificationManagerCompat.from(context).areNotificationsEnabled() &&
                System.currentTimeMillis() - last > INTERVAL
    }

    @JvmStatic
    fun showSystemNotice(context: Context) {
        if (!pending || context !is Activity || context.isFinishing) return
        pending = false
        SPHandle.getInstance(context).put(KEY_LAST_SHOWN, System.currentTimeMillis())
        AlertDialog.Builder(context)
            .setMessage("Turn on notifications to hear about your orders.")
            .setPositiveButton("Settings") { _, _ -> SystemUtils.openNotificationSettings(context) }
            .setNegativeButton("Later", null)
            .show()
    }
}
