package com.cytavel.pegasus.ecommerce.model.entity

/** A product of a brand sale; prices in yuan. */
class ECActivityProduct {
    var activityProductId: String? = null
    var productName: String? = null
    var productUrl: String? = null
    var detailPageUrl: String? = null
    var promoTag: String? = null
    var salePrice: Double? = null
    var originalPrice: Double? = null
}
