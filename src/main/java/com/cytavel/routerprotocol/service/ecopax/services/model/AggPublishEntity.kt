package com.cytavel.routerprotocol.service.ecopax.services.model

import java.io.Serializable

/**
 * A ride order handed to the taxi (eco passenger) business from another page: both ends, the page's ad source, the
 * business type of the publish, the fusion grey of the page and the coupon the user saw.
 */
class AggPublishEntity : Serializable {
    var startLon: String = ""
    var startLat: String = ""
    var startLongAddr: String = ""
    var startShortAddr: String = ""
    var startCityCode: String = ""
    var startCityName: String = ""
    var startAdCode: String = ""
    var startPoiId: String = ""
    var startPoiType: String = ""
    var startRecommend: Boolean = false
    var startAddrType: Int = 0
    var startSource: Int = 0
    var startStreetInfo: String = ""
    var endLon: String = ""
    var endLat: String = ""
    var endLongAddr: String = ""
    var endShortAddr: String = ""
    var endCityCode: String = ""
    var endCityName: String = ""
    var endAdCode: String = ""
    var endPoiId: String = ""
    var endPoiType: String = ""
    var endRecommend: Boolean = false
    var endAddrType: Int = 0
    var endSource: Int = 0
    var endStreetInfo: String = ""
    var adSource: String = ""
    var businessType: Int = 0
    var fusionAbType: Int = 0
    var fusionType: Int = 0
    var externalCouponInfo: String? = null
}
