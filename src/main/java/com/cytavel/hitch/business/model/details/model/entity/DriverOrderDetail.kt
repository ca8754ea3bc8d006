package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * A driver's order (trip) with the passenger orders peered to it. [orderStatus]: 10 matching,
 * 20..60 as the passenger orders, -1 cancelled.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverOrderDetail : Serializable {
    var driverJourneyGuid: String = ""
    var driverName: String? = null
    var orderStatus: Int = 0
    var planStartTime: String = "0"
    var seatCount: Int = 0
    var startPosition: HitchRouteAddr? = null
    var endPosition: HitchRouteAddr? = null
    var paxJourneys: ArrayList<DriverPaxJourney> = arrayListOf()
    var peerStatus: Int = 0
    var departureStatus: Int = 0
    var packageJourneyDetailStatus: Int? = null
    /** The trip is handled in the pooling flow (the pool page). */
    var poolFlowPage: Boolean? = null
    var cancelType: Int = 0
    var cancelTime: Long = 0L
    var cancelTimeout: Int = 0
    var cancelNegotiableStatus: Int = 0
    var maximumCancellations: Int = 0
    var numberOfCancellations: Int = 0
    var driverTotalPrice: Int? = null
    /** The title block of a pooled route's page (status, fare transfer). */
    var aggregateTitle: AggregateTitle? = null
    var aggregateOilFee: java.math.BigDecimal? = null
    var aggregateOilFeeDetailUrl: String? = null
    var vehiclePlateNum: String? = null
    var commonAlert: String? = null
    var cancelViewNewVersion: CancelViewNewVersion? = null
    var freeOrderTextInfo: FreeOrderTextInfo? = null
    /** Seconds between two reads of the order while its page is open. */
    var pollDuration: Int = 0
    /** Where the driver came from before and after taking the order (the page's tracking). */
    var beforeFromType: Int = 0
    var afterFromType: Int = 0

    /** The pooled passengers in pick-up order, then in drop-off order. */
    var poolReceiveSequence: List<String>? = null
    var poolSendSequence: List<String>? = null

    private fun paxOf(sequence: List<String>?, index: Int): DriverPaxJourney? {
        val guid = sequence?.getOrNull(index) ?: return paxJourneys?.getOrNull(index)
        return paxJourneys?.firstOrNull { it.passengerJourneyGuid == guid }
    }

    fun poolFirstReceivePax(): DriverPaxJourney? = paxOf(poolReceiveSequence, 0)

    fun poolSecondReceivePax(): DriverPaxJourney? = paxOf(poolReceiveSequence, 1)

    fun poolFirstSendPax(): DriverPaxJourney? = paxOf(poolSendSequence, 0)

    fun poolSecondSendPax(): DriverPaxJourney? = paxOf(poolSendSequence, 1)

    /** The server's cell of the cancel page ([icon] names it). */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class CancelViewNewVersion : Serializable {
        var icon: Icon? = null

        @JsonIgnoreProperties(ignoreUnknown = true)
        class Icon : Serializable {
            var name: String? = null
            var iconUrl: String? = null
            var color: String? = null
            var linkUrl: String? = null
        }
    }

    /** The texts of a free order (the driver treats the passenger). */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class FreeOrderTextInfo : Serializable {
        /** The amounts the driver may waive, each with its greeting. */
        var freeAmountTextInfo: List<FreeAmountText?>? = null
        var freeAmountTitles: FreeAmountTitles? = null
        var otherGreetingText: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class FreeAmountTitles : Serializable {
        var freeAmountMainTitle: String? = null
        var freeAmountSubTitle: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class FreeAmountText : Serializable {
        /** Fen. */
        var randomFreeAmount: Int? = null
        var greeting: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class AggregateTitle : Serializable {
        var mainTitle: List<com.cytavel.hitch.business.model.model.entity.RichContent> = emptyList()
        var subTitle: List<com.cytavel.hitch.business.model.model.entity.RichContent> = emptyList()
        var transferStatusTitle: List<com.cytavel.hitch.business.model.model.entity.RichContent> = emptyList()
        var secondTitle: List<com.cytavel.hitch.business.model.model.entity.RichContent> = emptyList()
    }
}
