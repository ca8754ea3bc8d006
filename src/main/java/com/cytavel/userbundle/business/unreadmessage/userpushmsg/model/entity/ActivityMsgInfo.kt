package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * An activity message of the message centre. [msgType] 2 marks a message of the old kind, shown
 * with its own row layout; every other value is the common row.
 */
class ActivityMsgInfo : MultiItemEntity, Serializable {
    var msgId: String? = null
    var title: String? = null
    var content: String? = null
    var timestamp: Long = 0
    var signName: String? = null
    var signIconUrl: String? = null
    var redirectUrl: String? = null
    var msgType: Int = TYPE_COMMON

    override fun getItemType(): Int = if (msgType == TYPE_OLD) TYPE_OLD else TYPE_COMMON

    companion object {
        const val TYPE_COMMON = 1
        const val TYPE_OLD = 2
    }
}
