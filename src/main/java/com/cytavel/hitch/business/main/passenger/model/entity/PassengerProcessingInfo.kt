package com.cytavel.hitch.business.main.passenger.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.google.gson.annotations.SerializedName
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * One of the passenger's orders in progress (action hitch.passenger.processingList): the order, its state (10 looking
 * for a driver, ... 50 on the way, 60 done), both ends, the planned start (a time, or a window for a flexible
 * start), the boarding time and an unpaid penalty.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerProcessingInfo : Serializable {
    var orderGuid: String = ""
    var passengerJourneyGuid: String? = null
    /** 1 carpool, 2 express. */
    var journeyType: Int = 0
    /** 4 a pickup on the spot. */
    var instantType: Int = 0
    var status: Int = 0
    var startPosition: HitchRouteAddr? = null
    var endPosition: HitchRouteAddr? = null
    var planStartTime: String? = null
    var startPlanStartTime: Long? = null
    var endPlanStartTime: Long? = null
    var onBoardTime: Long = 0
    /** 1 the trip is paid after the ride. */
    var hasPostPay: Int = 0
    var showRedPoint: Boolean = false
    var needPayBlamed: Boolean = false
    /** Penalty in fen. */
    var blameAmount: Int = 0

    /** An express order placed through the goods-sending page. */
    @SerializedName("isMPassOrder")
    var mPassOrder: Boolean = false

    fun isMPassOrder(): Boolean = mPassOrder
}
