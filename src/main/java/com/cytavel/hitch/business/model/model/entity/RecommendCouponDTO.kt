package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The coupon pack the publish page recommends; prices are in fen, as text. */
@JsonIgnoreProperties(ignoreUnknown = true)
class RecommendCouponDTO : Serializable {
    var goodsText: String? = null
    var jumpUrl: String? = null
    var salePrice: String? = null
    var decreasePrice: String? = null
    var buttonName: String? = null
}
