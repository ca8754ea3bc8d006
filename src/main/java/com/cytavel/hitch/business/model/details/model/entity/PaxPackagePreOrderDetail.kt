package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A passenger's order card in a package (several passengers) pre-order. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PaxPackagePreOrderDetail : Serializable {
    var order: PaxOrder? = null
    var paxUser: PaxUser? = null
    var price: PaxPrice? = null

    /** The passenger's order in the package. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class PaxOrder : Serializable {
        var journeyId: String? = null
        var journeyType: Int = 1
        var orderStatus: Int = 0
        var passengerCount: Int = 1
        var comfortType: Int = 0
        var prePayPriority: Boolean = false
        var bargainStatus: Int? = null
        var startTime: String? = null
        var detailStartTimeShow: String? = null
        var startAddress: PackageAddress? = null
        var endAddress: PackageAddress? = null
        var requirementDetails: List<RequirementDetail?>? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class PackageAddress : Serializable {
        var lon: String? = null
        var lat: String? = null
        var cityCode: String? = null
        var cityName: String? = null
        var adName: String? = null
        var bizArea: String? = null
        var shortAddr: String? = null
    }

    /** A requirement of the passenger; [priority] 10 is not shown collapsed. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class RequirementDetail : Serializable {
        var priority: Int? = null
        var requirementDetail: List<PassengerOrderDetail.Content>? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class PaxUser : Serializable {
        var avatar: String? = null
        var avatarIndex: Int = 0
        var passengerName: String? = null
        var passengerId: String? = null
        var passengerGuid: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class PaxPrice : Serializable {
        var driverBargainPrice: Int? = null
        var driverProPoolFarePrice: Int? = null
        var totalBounty: Int? = null
    }
}
