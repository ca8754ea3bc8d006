package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageHistoryLoadingObserversHolder
import com.cytavel.userbundle.business.unreadmessage.model.api.ActivityMsgListAction
import com.cytavel.userbundle.business.unreadmessage.model.api.MessageService
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/**
 * Loads the activity messages a page at a time; a tap opens the message's link.
 */
class UserPushMsgPresenterImpl(context: Context, private val view: UserPushMsgPresenter.View) :
    AbstractPresenter(context, view), UserPushMsgPresenter {

    private var pageIndex = 1
    private var loading = false

    private val service: MessageService
        get() = UserNetClient.createService(MessageService::class.java)

    override fun handleBundle(bundle: Bundle) {
        @Suppress("UNCHECKED_CAST")
        val messages = bundle.getSerializable(UserPushMsgPresenter.KEY_MESSAGES) as? ArrayList<ActivityMsgInfo>
        if (!messages.isNullOrEmpty()) {
            view.showMessages(messages, false)
        } else {
            view.showLoading(true)
            refresh()
        }
    }

    override fun refresh() {
        load(1)
    }

    override fun loadMore() {
        load(pageIndex + 1)
    }

    private fun load(page: Int) {
        if (loading) return
        loading = true
        coroutine.launch {
            val response = service.getActivityMessages(ActivityMsgListAction(page)).await()
            loading = false
            view.showLoading(false)
            MessageHistoryLoadingObserversHolder.notifyLoading(false)
            val data = response.data
            if (!response.isSuccess || data == null) {
                if (page == 1) view.showError() else view.finishLoadMore()
                return@launch
            }
            pageIndex = page
            view.showMessages(data.list ?: mutableListOf(), page > 1)
            if (page > 1 && !data.hasMore) view.finishLoadMore()
        }
    }

    override fun onItemClick(data: MutableList<ActivityMsgInfo>, position: Int) {
        val item = data.getOrNull(position) ?: return
        val event = ClickButtonEvent("platform", "APP_消息中心页", "platform_app_msgcenter_im_click")
        event.putBusinessInfo("msgtitle", item.title)
        HiUBT.getInstance().track(event)
        item.redirectUrl?.takeIf { it.isNotEmpty() }?.let { HelloRouter.navigate(context, it) }
    }
}
