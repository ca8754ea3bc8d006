package com.cytavel.hitch.business.contextaware.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The card's banner: a text line ([themeType] "2" red, else blue) or, on the fused card, a picture; and its link. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HomePagePlatformScenePerceptionBanner : Serializable {
    var title: String? = null
    var themeType: String? = null
    var backgroundUrl: String? = null
    var jumpUrl: String? = null
}
