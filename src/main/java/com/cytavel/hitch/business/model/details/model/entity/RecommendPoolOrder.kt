/*
 * Holds one recommended order, filled by Jackson (unknown JSON properties ignored) and
 * Serializable, with mutable fields set after construction. formatToMatchInfo copies a subset of
 * these fields into a new MatchDriverInfo that wraps a DriverMatchOrderInfo.
 * getDetailStartTimeShow turns the three start-time fields into one display string.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.match.model.entity.DriverMatchExpressInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *@description: 推荐顺路
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RecommendPoolOrder : Serializable {

    var selected = false
    //订单相关
    var passengerId = ""
    var passengerGuid = ""
    var avatar = ""
    var avatarIndex = 0
    var rating = ""
    var passengerName = ""
    var journeyType = 1

    var hitchPercent = 0.0
    var morePrice = 0  //加价
    var moreDistance = 0

    var comfortType = 0
    var startTime = ""
    var startPlanStartTime = ""
    var endPlanStartTime = ""
    var startPosition: HitchRouteAddr? = null
    var endPosition: HitchRouteAddr? = null
    /**
     * Each inner list is one group of Content entries, and the field stays null when no
     * requirements are bound.
     */
    var requirements: List<List<PassengerOrderDetail.Content>>? = null
    var startDistance = ""
    var endDistance = ""
    var bountyGuid = ""

    var orderTimes = 0  //拼单次数
    var isCarPool = -1
    var sequence: List<String>? = null
    //是否是预支付
    var prePayPriority = false
    //预支付打赏金额
    var tipPrice = 0
    //预支付预计打赏 赏金分
    var bounty = 0

    var passengerCount = 0
    var distanceAndPriceRichTips: RichTextEntity? = null  //显示tips

    //包车order
    var packageId: String? = null
    var reqId: String? = null
    var journeyId = ""

    //快递order
    var goodsInfo: DriverMatchExpressInfo? = null

    //Agent信息
    var agentType: Int = 0
    var agentVirtualPopTitle = ""
    var agentVirtualPopSubTitle = ""

    //距离、时间
    var firstDistance: Int? = null
    var firstEta: Int? = null
    var secondDistance: Int? = null
    var secondEta: Int? = null
    var totalDistance: Int? = null

    //多单相关
    var driverProPoolFarePrice = 0
    var totalHitchRateAndPriceRichTips: RichTextEntity? = null

    var totalPoolPrice = 0
    var totalPoolHitchPercent = 0.0

    var totalBounty = 0
    var driverDiscount = 0

    /**
     * Because a property named isCarPool gets the JVM accessors isCarPool()/setCarPool(), this
     * adds a separate setIsCarPool entry point that writes the same field.
     */
    fun setIsCarPool(value: Int) {
        isCarPool = value
    }

    /**
     * Builds a fresh result whose dispatchId is type. Passenger, journey, time, address, percent
     * and distance fields are copied, while price, bounty, pool, agent and goods fields are not
     * carried over.
     */
    fun formatToMatchInfo(
            type: Int,
            driverGuid: String,
            hasExcellentDriver: Boolean = false
    ): MatchDriverInfo {
        return MatchDriverInfo(dispatchId = type).apply {
            matchOrder = DriverMatchOrderInfo().apply {
                // The this@RecommendPoolOrder label is required because, inside apply, unqualified
                // names resolve to the DriverMatchOrderInfo receiver first, so a bare
                // passengerName would assign the field to itself.
                passengerName = this@RecommendPoolOrder.passengerName
                avatar = this@RecommendPoolOrder.avatar
                avatarIndex = this@RecommendPoolOrder.avatarIndex
                passengerId = this@RecommendPoolOrder.passengerId
                journeyId = this@RecommendPoolOrder.journeyId
                journeyType = this@RecommendPoolOrder.journeyType
                startTime = this@RecommendPoolOrder.startTime
                startAddr = this@RecommendPoolOrder.startPosition
                endAddr = this@RecommendPoolOrder.endPosition
                startPlanStartTime = this@RecommendPoolOrder.startPlanStartTime
                endPlanStartTime = this@RecommendPoolOrder.endPlanStartTime
                // The right side is the method parameter, which defaults to false.
                this.hasExcellentDriver = hasExcellentDriver
                hitchPercent = this@RecommendPoolOrder.hitchPercent
                startDistance = this@RecommendPoolOrder.startDistance
                endDistance = this@RecommendPoolOrder.endDistance
            }
            // Outside the inner apply, this is the MatchDriverInfo again.
            this.driverGuid = driverGuid
        }
    }

    /**
     * Chooses a format by which plan times are non-empty: with neither set, only startTime is
     * formatted; with only the end set, the end is formatted plus a "any time before" suffix.
     */
    fun getDetailStartTimeShow(): String {
        if (endPlanStartTime.isNullOrEmpty() && startPlanStartTime.isNullOrEmpty()) {
            return HitchDateUtils.formatDate(startTime ?: "")
        } else if (!endPlanStartTime.isNullOrEmpty() && startPlanStartTime.isNullOrEmpty()) {
            return HitchDateUtils.formatDate(
                    endPlanStartTime ?: "") + " 前随时可走"
        }
        // Reached whenever startPlanStartTime is non-empty, even if endPlanStartTime is empty.
        // Text that toLongOrNull cannot parse, such as "" or "abc", becomes 0L.
        return HitchDateUtils.formatTimeRange(startPlanStartTime?.toLongOrNull() ?: 0L, endPlanStartTime?.toLongOrNull() ?: 0L)
    }
}
