package com.cytavel.platform.scan.internal.publicity.api.model

/** The scan page's top banner: an animation ([picUrl]), the page it opens ([jumpUrl]) and the business it sells. */
class PublicityEntity {
    var picUrl: String? = null
    var jumpUrl: String? = null
    var crossBizType: String? = null
}
