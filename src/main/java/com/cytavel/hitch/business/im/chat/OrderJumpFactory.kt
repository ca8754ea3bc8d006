package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.presenter.HitchChatOrderJump

internal class OrderJumpFactory(private val activity: HitchChatActivity) : () -> HitchChatOrderJump {

    /**
     * Each call builds a new jump bound to the activity's coroutine.
     */
    override fun invoke(): HitchChatOrderJump {
        return HitchChatOrderJump(activity, activity.coroutine)
    }
}
