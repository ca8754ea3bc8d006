/*
 * Wraps a fast-reply card tap as a no-argument callback that replays the stored item and position
 * into the activity's handler, always passing false.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity

private class FastReplyCardClick(private val activity: HitchChatActivity,
                                 private val hitchChatItemEntity: HitchChatItemEntity,
                                 private val position: Int) : () -> Unit {
    override fun invoke() {
        activity.clickFastReplyCard(hitchChatItemEntity, position, false)
    }

}
