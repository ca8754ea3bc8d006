package com.cytavel.hitch.business.im.chat.model.entity

import java.io.Serializable

/** The user as the chat shows them: nickname and avatar. */
data class HitchChatUserInfo(
    var nickname: String = "",
    var avatar: String = "",
    var avatarIndex: Int = 0
) : Serializable
