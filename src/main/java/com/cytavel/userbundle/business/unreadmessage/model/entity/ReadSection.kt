package com.cytavel.userbundle.business.unreadmessage.model.entity

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A row of the service notice list: a section header (with [isPreHead] when a gap goes above it)
 * or a message, which is shown as new when it came after [lastTimeStamp], the time the list was
 * last seen.
 */
class ReadSection : SectionEntity<MessagesInfo> {

    var isPreHead: Boolean = false
    var lastTimeStamp: Long = 0

    constructor(header: String, isPreHead: Boolean) : super(true, header) {
        this.isPreHead = isPreHead
    }

    constructor(messagesInfo: MessagesInfo, lastTimeStamp: Long) : super(messagesInfo) {
        this.lastTimeStamp = lastTimeStamp
    }

    val messagesInfo: MessagesInfo
        get() = t
}
