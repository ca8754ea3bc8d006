package com.cytavel.userbundle.remote.service.message

import android.content.Context
import android.os.Bundle
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.action.Action
import com.cytavel.routerprotocol.service.homepage.action.ActionService
import com.cytavel.user.service.services.message.IUserMessageService
import com.cytavel.userbundle.business.unreadmessage.MessageReposity
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class MessageServiceImpl : IUserMessageService {
    override fun openMessageCenter(context: Context) {
        HelloRouter.navigate(context, "/user/message")
    }

    override fun refreshUnreadCount(context: Context) {
        MessageReposity.updateUnreadCount(context)
        val action = Action().withKey(IUserMessageService.ACTION_KEY_UNREAD_COUNT).withBundle(Bundle().apply {
            putInt(IUserMessageService.EXTRA_COUNT, SPHandle.getInstance(context).getInt("unReadActivityNums", 0))
        })
        observers.removeAll { it.get() == null }
        observers.forEach { it.get()?.onAction(action) }
    }

    override fun registerObserver(observer: ActionService.Observer) {
        if (observers.none { it.get() === observer }) observers.add(WeakReference(observer))
    }

    companion object {
        private val observers = CopyOnWriteArrayList<WeakReference<ActionService.Observer>>()
    }
}
