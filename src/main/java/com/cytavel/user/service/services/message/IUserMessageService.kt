package com.cytavel.user.service.services.message

import android.content.Context
import com.cytavel.routerprotocol.service.homepage.action.ActionService

/**
 * The message centre for other modules: open it, refresh its unread count, and be told of the count (an action
 * keyed [ACTION_KEY_UNREAD_COUNT] whose bundle holds [EXTRA_COUNT]).
 */
interface IUserMessageService {
    fun openMessageCenter(context: Context)
    fun refreshUnreadCount(context: Context)

    /** [observer] is held weakly: a page that is gone drops out by itself. */
    fun registerObserver(observer: ActionService.Observer)

    companion object {
        const val ACTION_KEY_UNREAD_COUNT = "key_action_unread_message_count"
        const val EXTRA_COUNT = "count"
    }
}
