package com.cytavel.hitch.business.main.common.model.entity

import java.io.Serializable

/** One announcement of a hitch home page: its text, the button text and link, and its kind ("push" or a plain notice). */
class MainMarketAnnounceItem : Serializable {
    var msgId: String = ""
    var announce: String? = null
    var butDesc: String? = null
    var jumpUrl: String? = null
    var announceType: String? = null
}
