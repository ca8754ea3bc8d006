package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The description of a goods type. */
@JsonIgnoreProperties(ignoreUnknown = true)
class GoodsTypeVo : Serializable {
    var goodsTypeName: String? = null
    var goodsTypeDesc: String? = null
    var goodsTypeImg: String? = null
    var goodsTypeImgLink: String? = null
}
