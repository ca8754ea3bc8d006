/*
 * Request model for the V2 driver journey list call. It shares most fields with
 * DriverMatchOrderRequest, but has no page index or size and adds firstMatchTime and
 * currentOrderGuids.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.driver.journeyListV2")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverMatchOrderV2Request: HitchApiModel() {
    var driverJourneyId: String? = null
    var requestType: Int? = null
    var firstMatchTime: String? = null
    var timeRange: Int? = null
    var sortMethod: Int? = null
    var paxJourneyId: String? = null
    var driverJourneyLineId: String? = null
    /**
     * Starts as an empty list rather than null, so it has a value even when no order GUIDs are
     * added.
     */
    var currentOrderGuids: List<String> = arrayListOf()
    var requestType1Param: RequestType1Param? = null
    var requestType2Param: RequestType2Param? = null
    var requestType3Param: RequestType3Param? = null
    var requestType4Param: RequestType4Param? = null
    var requestType5Param: RequestType5Param? = null

    var journeyType = 1
    var journeyTypeList: IntArray? = null
    var pageSessionId = "" // 全局请求pageID
    var skipSourceType: Int? = 0

    var clickLon = ""
    var clickLat = ""
}
