package com.cytavel.hitch.business.model.passenger

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A gift a passenger can share after a trip. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ShareGift : Serializable {
    var title: String? = null
    var subTitle: String? = null
    var imageUrl: String? = null
    var shareUrl: String? = null
    var activityUri: String? = null
    var bargainBannerUrl: String? = null
}
