/*
 * A callback that passes the held chat item to the activity's driver journey detail handler.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity

internal class DriverJourneyDetailAction(
    private val activity: HitchChatActivity,
    private val entity: HitchChatItemEntity?,
) : () -> Unit {

    override fun invoke() {
        // When the entity is null, the call does nothing.
        entity?.let { activity.clickDriverJourneyDetail(it) }
    }
}
