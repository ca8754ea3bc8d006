package com.cytavel.pegasus.ecommerce.model.entity

/** A brand's sale: its logo, name, time span and the products in it. */
class ECBrandActEntity {
    var activityId: String? = null
    var brand: String? = null
    var brandLogoUrl: String? = null
    var brandActDetailUrl: String? = null
    var activityStartTime: Long? = null
    var activityEndTime: Long? = null
    var activityProductList: List<ECActivityProduct>? = null

    @Transient
    var hasExposed: Boolean = false
}
