package com.cytavel.userbundle.business.unreadmessage

import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.publicbundle.sp.SPHandle

/**
 * The message centre's unread count: the activity messages not yet seen (kept in the shared
 * preferences under "unReadActivityNums"). A change is published on [unreadCount] and broadcast
 * locally as [ACTION_UNREAD_COUNT] with the count in [EXTRA_COUNT], for the badges that show it.
 */
object MessageReposity {

    const val ACTION_UNREAD_COUNT = "com.cytavel.user.message.unread"
    const val EXTRA_COUNT = "count"

    @JvmStatic
    val unreadCount = MutableLiveData<Int>()

    @JvmStatic
    fun updateUnreadCount(context: Context?) {
        context ?: return
        val count = SPHandle.getInstance(context).getInt("unReadActivityNums", 0)
        unreadCount.postValue(count)
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent(ACTION_UNREAD_COUNT).putExtra(EXTRA_COUNT, count))
    }
}
