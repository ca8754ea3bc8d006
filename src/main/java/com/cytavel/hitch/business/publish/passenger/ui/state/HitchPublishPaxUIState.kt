/*
 * Holds everything the passenger publish screen renders: route endpoints, label texts, chosen time
 * and traveler count, remarks, two SKU lists, coupon and banner data, tolls and inquiry status.
 * Defaults describe a fresh screen with empty addresses, placeholder labels, no remarks or SKUs,
 * an enabled publish button and inquiryState 1. Equality and hashing are written by hand, and both
 * cover every constructor property, so two states match only when all fields match.
 */
package com.cytavel.hitch.business.publish.passenger.ui.state

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.mvi.core.UIState

/**
 * Because equals and hashCode are overridden, the compiler-generated versions are not used, so a
 * new constructor property is ignored by both unless it is added to each. The skuHeight default is
 * converted from dp when an instance is built without that argument.
 */
data class HitchPublishPaxUIState(
    val startAddr: HitchRouteAddress = HitchRouteAddress(),
    val endAddr: HitchRouteAddress = HitchRouteAddress(),
    val travelersText: CharSequence = "出行人数",
    val travelersTimeText: CharSequence = "选择时间",
    val remarksText: CharSequence = "行程备注",
    val remarks:Set<String> = emptySet(),
    val travelersTime: TravelersTimeInfo = TravelersTimeInfo(),
    val userIsSelectTime: Boolean = false,
    val travelers: TravelersPeopleInfo = TravelersPeopleInfo(),
    val skuList: List<HitchPublishPaxSkuInfo> = emptyList(),
    val otherSkuList: List<HitchPublishPaxSkuInfo> = emptyList(),
    val publishButtonEnabled: Boolean = true,
    val couponInfo: HitchPublishPaxCouponInfo = HitchPublishPaxCouponInfo(),
    val bannerInfo: HitchPublishPaxBannerInfo = HitchPublishPaxBannerInfo(),
    val skuHeight: Int = 318.dpToPxInt(),
    val tolls: Float = 0f,
    val inquiryState: Int = 1,
    var taxiStartCityIsOpen:Boolean = false,
    var depot: Boolean? = null,
    var distance: Int?= null,
    var duration: Int?= null
) : UIState {

    // Compares inquiryState first, then the remaining fields; tolls is compared as a primitive float
    override fun equals(other: Any?): Boolean {
        // The identity check keeps a state equal to itself when tolls is NaN, which the float
        // comparison further down would reject.
        if (this === other) return true
        if (other !is HitchPublishPaxUIState) return false
        if (inquiryState != other.inquiryState) return false
        if (startAddr != other.startAddr) return false
        if (endAddr != other.endAddr) return false
        // Label texts compare through CharSequence equals, so a String never equals a styled
        // CharSequence holding the same characters.
        if (travelersText != other.travelersText) return false
        if (travelersTimeText != other.travelersTimeText) return false
        if (remarksText != other.remarksText) return false
        if (remarks != other.remarks) return false
        if (travelersTime != other.travelersTime) return false
        if (travelers != other.travelers) return false
        if (skuList != other.skuList) return false
        if (otherSkuList != other.otherSkuList) return false
        if (couponInfo != other.couponInfo) return false
        if (bannerInfo != other.bannerInfo) return false
        if (skuHeight != other.skuHeight) return false
        if (userIsSelectTime != other.userIsSelectTime) return false
        if (tolls != other.tolls) return false
        if (taxiStartCityIsOpen != other.taxiStartCityIsOpen) return false
        if (depot != other.depot) return false
        if (distance != other.distance) return false
        if (duration != other.duration) return false
        return publishButtonEnabled == other.publishButtonEnabled
    }

    // tolls contributes its truncated integer value
    override fun hashCode(): Int {
        var result = startAddr.hashCode()
        result = 31 * result + endAddr.hashCode()
        result = 31 * result + travelersText.hashCode()
        result = 31 * result + travelersTimeText.hashCode()
        result = 31 * result + remarksText.hashCode()
        result = 31 * result + remarks.hashCode()
        result = 31 * result + travelersTime.hashCode()
        result = 31 * result + travelers.hashCode()
        result = 31 * result + skuList.hashCode()
        result = 31 * result + otherSkuList.hashCode()
        result = 31 * result + couponInfo.hashCode()
        result = 31 * result + bannerInfo.hashCode()
        result = 31 * result + skuHeight
        result = 31 * result + inquiryState
        // For example, tolls of 12.3 and 12.9 both add 12, which is allowed because unequal states
        // may share a hash.
        result = 31 * result + tolls.toInt()
        result = 31 * result + taxiStartCityIsOpen.hashCode()
        result = 31 * result + userIsSelectTime.hashCode()
        result = 31 * result + publishButtonEnabled.hashCode()
        result = 31 * result + (depot?.hashCode() ?: 0)
        // A null distance or duration adds 0, the same as a value of 0, although equals tells
        // those apart.
        result = 31 * result + (distance ?: 0)
        result = 31 * result + (duration ?: 0)
        return result
    }
}
