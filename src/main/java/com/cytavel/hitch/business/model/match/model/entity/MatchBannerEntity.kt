package com.cytavel.hitch.business.model.match.model.entity

import java.io.Serializable

/** Banners placed in the match list at [index]. */
class MatchBannerEntity : Serializable {
    var index: Int = 0
    var banners: List<Any>? = null
    var isNeedClose: Boolean = false
    var page: String = ""
    var activityId: String = ""
}
