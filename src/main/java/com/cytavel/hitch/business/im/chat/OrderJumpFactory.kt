package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.presenter.HitchChatOrderJump

internal class OrderJumpFactory(private val activity: HitchChatActivity) : () -> HitchChatOrderJump {

    /**
     * Each call builds a new jump with a coroutine support of its own.
     */
    override fun invoke(): HitchChatOrderJump {
        return HitchChatOrderJump(activity, com.cytavel.bundlelibrary.coroutine.CoroutineSupport())
    }
}
