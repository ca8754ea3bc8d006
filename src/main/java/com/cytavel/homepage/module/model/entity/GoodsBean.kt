package com.cytavel.homepage.module.model.entity

/** One goods item of a commodity strip; prices are in yuan, as text; contentBlock is its tracking block. */
data class GoodsBean(
    var goodsGuid: String? = null,
    var goodsDescribe: String? = null,
    var goodsPic: String? = null,
    var goodsLink: String? = null,
    var salePrice: String? = null,
    var originalPrice: String? = null,
    var contentBlock: String? = null
)
