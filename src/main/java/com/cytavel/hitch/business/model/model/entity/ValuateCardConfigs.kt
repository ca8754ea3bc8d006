package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * JSON fields with no matching property are skipped instead of failing the whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ValuateCardConfigs(

        var visible: Boolean = false, // 是否显示卡片 0-不显示；1-显示
        var hasPoolFixdPrice: Boolean = false, // 是否有指定乘客价格 false-没有；ture-有效
        var cardType: Int = CARD_POOL, // 下单的卡片类型，默认2
        var cardText: String = "", // 卡片提示
        var valuateInfoUrl: String = "", // 卡片详情h5的url
        var distance: Int = 0, // 距离 公里
        var mileageFee: Int = 0, // 里程费
        var paxFee: Int = 0, // 乘客服务费
        var diffFee: Int = 0, // 高峰费/特殊天气出行费。
        var thanksFee: Int = 0, // 乘客小费
        var couponInfo: CouponInfo? = null, //优惠券信息
        var poolUnSuccessInfo: PoolUnSuccessInfo? = null, // 拼车单独加价
        var cardName: String? = null, // 卡片名称 （老的CardName）
        var iconImage: String? = null, // CardIcon 所属运营专题活动图片
        var mainImage: String? = null, // 卡片名称右侧广告
        var hintBubble: String? = null, // 卡片中间气泡
        var priceType: String? = null, // “转换权益价/议价” [lineTitle]
        var iconText: String? = null, // ‘更优之选’，[cardGoodTag]
        var columnText: String? = null, // ‘优惠券’ [founderText]
        var couponText: String? = null, // ‘优惠券’具体内容 [founder]
        var cardStyle: Int? = null // 卡片样式 1-红色；2-白色

) {
    /**
     * These body properties sit outside the data class constructor, so equals, hashCode, toString
     * and copy ignore them, and a copy() leaves them at their defaults.
     */
    var iconImageUrl: String? = null    // 姓名后标签
    var paxHolidayServiceFeeV2: Int = 0 // 乘客选中的兜底小费 100表示1元 人民币元
    var priceDetailUrl: String? = null  // 费用说明对应的h5
    var productDesc: String? = null     // 卡片顶部的说明
    var deputyText: String = ""         // 拼车车型副标题 （如 朝阳-顺义区，下午五点出发）

    companion object {

        /**
         * Values for cardType; its constructor default is CARD_POOL.
         */
        const val CARD_COMFORTABLE = 1
        const val CARD_POOL = 2 // 拼车
        const val CARD_SINGLE = 3 // 单混
        const val CARD_TAXI = 4 // 出租车
        const val CARD_DISCOUNT_POOL = 5 // 优享拼车

        /**
         * Values for cardStyle, which may also be null.
         */
        const val CARD_STYLE_RED = 1 // 红色
        const val CARD_STYLE_WHITE = 2 // 白色

        const val CARD_SUBTYPE_HELLO = 1

    }
}
