package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** What the driver must confirm when handing over goods. */
@JsonIgnoreProperties(ignoreUnknown = true)
class GoodsReceiveAfterDetailConfig : Serializable {
    var title: String? = null
    var content: String? = null
    var showPhotoEntry: Boolean = false
    /** Who stands at each end of the hand-over (1, 2 or 3 picks the contact layout), with the names, pictures and note shown for them. */
    var goodsScene: Int = 0
    var goodsSenderName: String = ""
    var goodsSenderNickName: String = ""
    var goodsSenderAbbreviation: String = ""
    var goodsSenderAvatarUrl: String = ""
    var goodsSenderRemindText: String = ""
    var goodsReceiverNickName: String = ""
    var goodsReceiverAvatarUrl: String = ""
    /** The number the driver calls for the order. */
    var orderHandleMobile: String = ""
}
