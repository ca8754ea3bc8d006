package com.cytavel.userbundle.business.coupon.homepage.model.entity

/** A coupon pack or ride card on sale in the home page's promotion row. */
class CouponAndCardGoods {
    var spuId: String? = null
    var goodsName: String? = null
    var picUrl: String? = null
    var propertyList: List<String>? = null
    var salePrice: String? = null
    var originalPrice: String? = null
    var url: String? = null
}
