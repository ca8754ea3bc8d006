package com.cytavel.userbundle.remote.service.message

import android.content.Context
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.message.IUserMessageService
import com.cytavel.userbundle.business.unreadmessage.MessageReposity

class MessageServiceImpl : IUserMessageService {
    override fun openMessageCenter(context: Context) {
        HelloRouter.navigate(context, "/user/message")
    }

    override fun refreshUnreadCount(context: Context) {
        MessageReposity.updateUnreadCount(context)
    }
}
