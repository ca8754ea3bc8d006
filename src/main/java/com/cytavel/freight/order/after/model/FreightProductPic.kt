package com.cytavel.freight.order.after.model

/**
 * 商品主图
 */
data class FreightProductPic(
    var path: String? = null,
    var oss: String? = null,
    var needUpload: Boolean = true,
)
