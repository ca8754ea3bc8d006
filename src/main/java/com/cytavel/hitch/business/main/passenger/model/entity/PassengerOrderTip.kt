package com.cytavel.hitch.business.main.passenger.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * What the passenger is told about an order a driver just took (action hitch.passenger.orderTips): the order and,
 * when the ride came free, the pop-up offering to share it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerOrderTip : Serializable {
    var orderGuid: String = ""
    /** 1 carpool, 2 express. */
    var journeyType: Int = 0
    var freeOrderTipsInfo: FreeOrderTipsInfo? = null

    /** The free-ride pop-up: styled titles, a tip, what to share, and how long to wait before asking again. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class FreeOrderTipsInfo : Serializable {
        var popMainTitle: List<StyledText> = emptyList()
        var popSubTitle: List<StyledText> = emptyList()
        var popTipsText: String? = null
        var popShareText: String? = null
        var popShareUrl: String? = null
        var shareIcon: String? = null
        /** Seconds. */
        var callbackDelayTime: Int? = null
    }

    /** A piece of a title in its own colour ("#RRGGBB") and size (dp). */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class StyledText : Serializable {
        var text: String = ""
        var color: String = "#242729"
        var fontSize: Float = 14f
    }
}
