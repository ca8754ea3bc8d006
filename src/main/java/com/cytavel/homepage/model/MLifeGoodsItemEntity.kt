/*
 * Holds one goods item's display, price and link data; every field is mutable with a default, so
 * an instance can be built empty and filled in later.
 */
package com.cytavel.homepage.model

data class MLifeGoodsItemEntity(
        //商品名
        var goodsName: String? = "",
        //商品图片
        var goodsPicUrl: String? = "",
        //品牌名称
        var goodsBrandName: String? = "",
        //售卖价
        var goodsSalePrice: Double? = 0.0,
        //跳转Url
        var goodsJumpUrl: String? = "",
        //标签
        var labelName: String? = "",
        //标识
        var skuId: String? = "",

        var spuId: String? = "",

        var index: Int = 0
)
