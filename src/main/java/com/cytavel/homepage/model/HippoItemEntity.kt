/*
 * Describes one promotional element; elementType is matched against the companion constants to
 * tell coupons from goods.
 */
package com.cytavel.homepage.model

/**
 *@description 导流单个项实体
 */
class HippoItemEntity {

    //元素类型1：优惠券 2：商品
    var elementType: Int = 0
    //位置
    var index: Int = 0
    //图片url
    var elementImageURL: String? = ""
    var elementPrice: String? = ""
    var elementTag: String? = ""
    var elementId: String? = ""
    var elementURL: String? = ""
    var elementName: String? = ""


    /**
     * The values elementType may hold.
     */
    companion object {
        const val TYPE_COUPON = 1
        const val TYPE_GOODS = 2
    }
}
