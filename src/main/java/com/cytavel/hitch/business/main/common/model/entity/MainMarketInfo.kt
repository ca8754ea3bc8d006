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
    /** The banner cards of the driver's match list. */
    var driverMatchBanners: DriverMatchBanners? = null

    /** Banner cards in the match list: the first at [firstShowLocation] (1-based), repeated every [intervalShowLocation] rows when [showRepeatable]. */
    class DriverMatchBanners : Serializable {
        var banners: List<MainMarketAnnounceItem>? = null
        var cardClosable: Boolean = false
        var showRepeatable: Boolean = false
        var firstShowLocation: Int = 0
        var intervalShowLocation: Int = 0
        var activityGuid: String? = null
    }

    class DriverTabCornerInfo : Serializable {
        var driverTabCornerIcon: String? = null
        var driverTabCornerType: Int = 0
    }
}
