package com.cytavel.hitch.business.model.match.model.api

import java.io.Serializable

/** The position of a package order in the list, for analytics. */
class BeforeUbtEntity : Serializable {
    var rank: Int = 0
    var totalNum: Int = 0
    var pageSessionId: String = ""
    var sourceBeforeReply: Int = 0
}
