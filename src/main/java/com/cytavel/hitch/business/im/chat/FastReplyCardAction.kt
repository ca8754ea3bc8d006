package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity

internal class FastReplyCardAction(
    private val activity: HitchChatActivity,
    private val entity: HitchChatItemEntity,
    private val position: Int,
) : () -> Unit {

    /**
     * This always reports the click as agreeing (the quick reply), with the position passed on unchanged.
     */
    override fun invoke() {
        activity.clickFastReplyCard(
            entity = entity,
            position = position,
            agree = true
        )
    }
}
