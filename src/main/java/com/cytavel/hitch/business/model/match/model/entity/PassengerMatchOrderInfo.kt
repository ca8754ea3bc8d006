package com.cytavel.hitch.business.model.match.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A driver offered to the passenger, or the driver of the passenger's order. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerMatchOrderInfo : Serializable {
    var driverGuid: String = ""
    var driverId: String = ""
    var driverUserGuid: String = ""
    var journeyLineId: String? = null
    var name: String = ""
    var avatar: String = ""
    var avatarIndex: Int = 0
    var rating: String = ""
    var orderTimes: Int = 0
    var planStartTime: String = ""
    var startPosition: HitchRouteAddr? = null
    var endPosition: HitchRouteAddr? = null
    /** Metres from the driver's start to the passenger's start (-1 unknown). */
    var startDistance: Int = -1
    var endDistance: Int = -1
    var hitchPercent: Double = 0.0
    var vehicleColor: String = ""
    var vehicleModelName: String = ""
    var vehiclePlateNum: String = ""
    var relativeFriend: Int = 0
    var relativeFriendText: String? = null
    var peerStatus: Int = 0
    var isInvite: Boolean = false
    var passiveReceive: PassiveReceive? = null

    @JvmName("inviteFlag")
    fun isInvite(): Boolean = isInvite

    /** The driver took the order by auto-accept. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class PassiveReceive : Serializable {
        var passiveReceived: Boolean = false
        /** The window in which the passenger may pick the start, in milliseconds. */
        var startTime: Long? = null
        var endTime: Long? = null
        var highwayTollFees: String? = null
        var identificationWord: String? = null
        var identificationWordDetail: String? = null
        var bottomOfDetailPage: String? = null
    }
}
