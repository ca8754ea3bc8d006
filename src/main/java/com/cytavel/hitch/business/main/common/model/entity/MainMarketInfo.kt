package com.cytavel.hitch.business.main.common.model.entity

import java.io.Serializable

/**
 * The operation config of a hitch home page: announcements, the banners of each role and the
 * corner mark of the hitch tab.
 */
class MainMarketInfo : Serializable {
    var announces: ArrayList<MainMarketAnnounceItem>? = null
    var driverBanners: ArrayList<MainMarketAnnounceItem>? = null
    var paxBanners: ArrayList<MainMarketAnnounceItem>? = null
    var cornerIcon: String? = null
    var cornerIconType: Int = 0
    var driverTabCornerInfo: DriverTabCornerInfo? = null

    /** The corner mark of the hitch entrance: its icon and kind. */
    class CornerInfo(var cornerIconUrl: String = "", var cornerIconType: Int = 0) : Serializable

    /** The corner mark of a driver tab: its icon and which tab (3 car life, 7 hitch driver, 8 eco). */
    class DriverTabCornerInfo : Serializable {
        var driverTabCornerIcon: String? = null
        var driverTabCornerType: Int = 0
    }
}
