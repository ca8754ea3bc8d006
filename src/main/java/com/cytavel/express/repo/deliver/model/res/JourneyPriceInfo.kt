/*
 * Carries a journey's price breakdown as mutable fields: mostly integer amounts, plus a few text
 * fields, one boolean switch and an optional recommended coupon. Every constructor parameter has a
 * default, so Kotlin also emits a no-argument constructor. Jackson can then create an instance and
 * fill it through the generated setters.
 */
package com.cytavel.express.repo.deliver.model.res

import com.cytavel.hitch.business.model.model.entity.RecommendCouponDTO

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are skipped instead of failing the read. Keys missing from the input keep
 * their defaults of 0, empty string, false or null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class JourneyPriceInfo(

    /**
     * 不顺路价格  总价 明细是 里程费加价费，时长费加价费
     */
    var paxFeeNoPool: Int = 0,

    /**
     * 顺路价格  顺路折扣总额
     * paxFeeNoPool、paxPoolFee为空时 同一价格不顺路折扣
     */
    var paxPoolFee: Int = 0,

    /**
     * 时长加价
     */
    var poolDifferenceFee: Int = 0,

    /**
     * 实际支付
     */
    var showFee: Int = 0,

    /**
     * 基础价
     */
    var baseFee: Int = 0,

    /**
     * 基础价公里
     */
    var longDistanceMini: Int = 0,

    /**
     * 远途优惠
     */
    var longDisDiscountPrice: Int = 0,

    /**
     * 里程费-顺路
     */
    var mileageFee: Int = 0,

    /**
     * 里程费-不顺路
     */
    var mileageNoLongDisFee: Int = 0,

    /**
     * 优惠券
     */
    var couponFee: Int = 0,

    var distance: Int = 0,

    var thanksFee: Int = 0,

    /**
     * 超出时长加价
     */
    var mileagePoolFee: Int = 0,

    /**
     * 不顺路金额
     */
    var mileageNoPoolFee: Int = 0,

    /**
     * 优惠规则说明链接地址
     */
    var ruleUrl: String = "",

    /**
     * 是否开启顺路开关
     */
    var payPoolPrice: Boolean = false,

    /**
     * 规则结构文本，路费试算后叙述
     */
    var tollRule: String = "",
    var frequentlyAskedQuestion: String = "",
    var recommendCouponDTO: RecommendCouponDTO? = null,

    /**
     * 货物加价
     */
    var goodsWeightFee: Int = 0,
    /**
     * 保险
     */
    var insurePrice:Int = 0
)
