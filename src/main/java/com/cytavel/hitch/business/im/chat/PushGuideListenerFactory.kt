/*
 * Each call returns a new ChatPushGuideListener bound to the same activity.
 */
package com.cytavel.hitch.business.im.chat

internal class PushGuideListenerFactory(private val activity: HitchChatActivity) : () -> ChatPushGuideListener {

    override fun invoke(): ChatPushGuideListener {
        return ChatPushGuideListener(activity)
    }
}
