package com.cytavel.userbundle.business.clip.model

/**
 * The prize a command gave: a coupon ([prizeType] 1; [couponType] 2 a discount, else an amount
 * off) or a card, its value ([worth]) or picture ([icon]), and where its button leads.
 * [userTag] "new" marks a new user.
 */
class PrizeAwardEntity {
    var prizeCode: String? = null
    var prizeName: String? = null
    var prizeType: Int? = null
    var couponType: Int? = null
    var worth: String? = null
    var icon: String? = null
    var comments: String? = null
    var targetUrl: String? = null
    var userTag: String? = null
}
