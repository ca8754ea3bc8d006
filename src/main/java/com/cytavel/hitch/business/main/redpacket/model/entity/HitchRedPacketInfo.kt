package com.cytavel.hitch.business.main.redpacket.model.entity

import java.io.Serializable

/**
 * A red packet the server offers on a tab: its activity, the coupons in it and whether they are sent
 * without asking ([autoSendPrize] 1). [type] is the tab it is for; [cacheTime] is when an unshown packet was kept
 * for later (0: never).
 */
class HitchRedPacketInfo : Serializable {
    var type: Int = 0
    var activityCode: String? = null
    var componentKey: String? = null
    var activityUrl: String? = null
    var autoSendPrize: Int = 0
    var awardList: ArrayList<HitchCouponInfo>? = null
    var cacheTime: Long = 0
}
