/*
 * Request model for the driver journey list call. It carries journey ids, paging, sorting and a
 * time range, plus one nullable parameter object for each of five numbered request types. Most
 * fields are nullable and start as null. The companion object holds integer constants 7 through
 * 15, which name list scenarios.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.driver.journeyList")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverMatchOrderRequest: HitchApiModel() {
    var driverJourneyId: String? = null
    var requestType: Int? = null
    var timeRange: Int? = null
    var sortMethod: Int? = null
    var paxJourneyId: String? = null
    var driverJourneyLineId: String? = null
    var pageIndex: Int? = null
    var pageSize: Int? = null
    var requestType1Param: RequestType1Param? = null
    var requestType2Param: RequestType2Param? = null
    var requestType3Param: RequestType3Param? = null
    var requestType4Param: RequestType4Param? = null
    var requestType5Param: RequestType5Param? = null

    /**
     * journeyTypeList is nullable, but journeyType defaults to 1, so a single type value is set
     * even when no list is given.
     */
    var journeyTypeList: IntArray? = null
    var journeyType = 1
    var pageSessionId = "" // 全局请求pageID
    var driverHomePageV2 = false
    /**
     * skipSourceType is nullable but starts at 0, unlike the other nullable ints here, which start
     * as null.
     */
    var skipSourceType: Int? = 0

    var clickLon = ""
    var clickLat = ""

    companion object{
        const val TYPE_ORDER :Int = 7
        const val TYPE_LINE : Int = 8
        const val TYPE_NEARBY : Int = 9  // 单向附近有客场景
        const val TYPE_CITY : Int = 10
        const val TYPE_NEARBY_END : Int = 11 // 两端附近有正单
        const val TYPE_BACK_END : Int = 12 // 通勤两端附近有正单(正单列表)
        const val TYPE_HIGH_PERCENT : Int = 13 // 高返费正单列表
        const val TYPE_INVITE : Int = 14 // 邀请乘客的正单列表
        const val TYPE_FROM_TAXI_TO_EXPRESS : Int = 15 // 打车转拼车
    }
}
