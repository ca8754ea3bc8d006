package com.cytavel.advertbundle.model

/**
 * An advert event pushed over the TCP channel for a page: its type (e.g. "operationDialog"), whether it waits for
 * the page to trigger it ([block]), and its content (JSON).
 */
data class MsgContentModel(
    var msgId: String? = null,
    var pageId: String? = null,
    var eventType: String? = null,
    var block: Boolean = false,
    var dialogType: String? = null,
    var content: String? = null
)
