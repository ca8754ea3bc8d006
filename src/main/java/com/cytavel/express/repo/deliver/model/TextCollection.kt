package com.cytavel.express.repo.deliver.model

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import java.io.Serializable

/** Texts of the driver's parcel pages that the server may change. */
class TextCollection : Serializable {
    /** The question asked before a driver finishes an order that needs no hand-over code. */
    var directFinishJourneyPopContent: String? = null
    /** The driver's subtitle on the way to the receiver, for a super-goods order and for one that needs no code. */
    var channelRidingPageSubTitleForSuperGoodsJourney: List<PassengerOrderDetail.Content>? = null
    var channelRidingPageSubTitleForDirectFinishJourney: List<PassengerOrderDetail.Content>? = null

    @JvmName("directFinishJourneyPopContentOrDefault")
    fun getDirectFinishJourneyPopContent(): String =
        directFinishJourneyPopContent?.takeIf { it.isNotEmpty() } ?: "确认已将物品送达收件人？"
}
