package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.userbundle.business.unreadmessage.adapter.UserPushMsgAdapter
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

/** The activity messages page of the message centre. */
interface UserPushMsgPresenter {

    /** Shows the messages a host put in [bundle] (under [KEY_MESSAGES]), or loads the first page. */
    fun handleBundle(bundle: Bundle)

    fun refresh()

    fun loadMore()

    fun onItemClick(data: MutableList<ActivityMsgInfo>, position: Int)

    interface View : ErrorMessageView {
        fun getAdapter(): UserPushMsgAdapter
        fun showMessages(msgList: MutableList<ActivityMsgInfo>, loadMore: Boolean)
        fun showLoading(isShow: Boolean)
        fun showError()
        fun finishLoadMore()
    }

    companion object {
        const val KEY_MESSAGES = "activity_messages"
    }
}
