package com.cytavel.userbundle.business.unreadmessage.model.entity

import java.io.Serializable

/** A service notice of the message centre. */
class MessagesInfo : Serializable {
    var msgId: String? = null
    var createDate: Long = 0
    var typeName: String? = null
    var msgTitle: String? = null
    var msgContent: String? = null
    var msgLinkUrl: String? = null
    var iconUrl: String? = null
    /** set on the last row of a section, whose divider is not drawn */
    var isHideLine: Boolean = false
}
