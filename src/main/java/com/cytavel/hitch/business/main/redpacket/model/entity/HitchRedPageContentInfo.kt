package com.cytavel.hitch.business.main.redpacket.model.entity

import java.io.Serializable

/** How a red packet dialog looks: its header image and background (type 2: a plain colour [PopupBgInfo.backgroundPureHex]). */
class HitchRedPageContentInfo : Serializable {
    var tianjianghongbaoImg: String? = null
    var popupBgInfo: PopupBgInfo? = null

    class PopupBgInfo : Serializable {
        var backgroundType: Int = 0
        var backgroundPureHex: String? = null
    }
}
