package com.cytavel.user.service.services.message

import android.content.Context

/** The message centre for other modules: open it, and refresh its unread count. */
interface IUserMessageService {
    fun openMessageCenter(context: Context)
    fun refreshUnreadCount(context: Context)
}
