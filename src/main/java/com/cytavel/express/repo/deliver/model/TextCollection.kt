package com.cytavel.express.repo.deliver.model

import java.io.Serializable

/** Texts of the driver's parcel pages that the server may change. */
class TextCollection : Serializable {
    /** The question asked before a driver finishes an order that needs no hand-over code. */
    var directFinishJourneyPopContent: String? = null

    fun getDirectFinishJourneyPopContent(): String =
        directFinishJourneyPopContent?.takeIf { it.isNotEmpty() } ?: "确认已将物品送达收件人？"
}
