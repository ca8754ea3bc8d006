package com.cytavel.vehicle.configdata.model.entity

import java.io.Serializable

/** The app's main configuration as the config server sends it (JSON); a missing value leaves the caller's default. */
class MainConfigInfo : Serializable {
    /** Publish limits and start times for passengers and drivers. */
    var preOrderConfigInfo: PreOrderConfigInfo? = null
    /** The hours in which orders are not received. */
    var receiveOrderConfig: ReceiveOrderConfig? = null
    /** The hours in which drivers cannot publish. */
    var driverForbidTimeConfig: DriverForbidTimeConfig? = null
    var titleConfig: TitleConfig? = null
    var autoReceiveConfig: AutoReceiveConfig? = null
    var imTransferConfig: ImTransferConfig? = null
    /** The anti-fraud notice of the chat's transfer page (title and text); blank keeps the built-in one. */
    var preventCheatTitle: String? = null
    var preventCheatInfo: String? = null
    /** The driver's quick filters in the city and across cities. */
    var inCityConfig: List<QuickFilters>? = null
    var crossCityConfig: List<QuickFilters>? = null
    var deliverSwitch: Boolean? = null
    var deliverGuideText: String? = null
    var deliverGuideBtn: String? = null
    /** Kilometres: a driver's destination farther than this from the start counts as across cities. */
    var driverDestMileageLimit: Int? = null
    /** Metres: a driver farther than this from the destination confirms arrival first. */
    var driverArriveMetre: Int? = null
    /** Minutes after the planned start before a driver's order counts as expired. */
    var cancelDelayMinutes: Int? = null
    var driverTabPicUrl: String? = null
    var homeDriverTopImageV2: String? = null
    var homeBackGroundDriverTopImageV2: String? = null
    var homePaxTopImageV2: String? = null
    var homeBackGroundPaxTopImage: String? = null
    /** Seconds between reports of a marketing page's stay. */
    var interactiveMarketingPollInterval: Int? = null
    /** Seconds after which the driver's journey list is reloaded. */
    var refreshJourneyListInterval: Int? = null
    var pickOrderListMaxSize: Int? = null
    /** How many times the parcel sender's match page reloads an empty driver list. */
    var journeyListRetryCount: Int? = null
    /** The start time suggested to a passenger of the city, with its note, in the city and across cities. */
    var cityRecommendStartTime: CityRecommendStartTime? = null

    class PreOrderConfigInfo : Serializable {
        var paxConfig: PaxConfig? = null
        var driverConfig: DriverConfig? = null
    }

    /** A passenger's publish limits: distances (metres) and start times (minutes ahead, days ahead). */
    class PaxConfig : Serializable {
        var minDistance: Int? = null
        var maxDistance: Int? = null
        var textOfMinDistance: String? = null
        var textOfMaxDistance: String? = null
        var innerCityEarliestStartTime: Int? = null
        var crossCityEarliestStartTime: Int? = null
        var innerPlanStartTimeDaysInterval: Int? = null
        var crossPlanStartTimeDaysInterval: Int? = null
        /** Minutes from now to the start time first offered, in the city and across cities. */
        var innerRecoStartPlanStartTimeInterval: Int? = null
        var crossRecoStartPlanStartTimeInterval: Int? = null
        /** Minutes from the start time to the end of the window first offered. */
        var innerRecoEndPlanStartTimeInterval: Int? = null
        var crossRecoEndPlanStartTimeInterval: Int? = null
        /** Hours the start window may span at most. */
        var innerPlanStartTimePeriod: Int? = null
        var crossPlanStartTimePeriod: Int? = null
    }

    /** A driver's publish limits: distances (metres) and start times (minutes ahead, days ahead). */
    class DriverConfig : Serializable {
        var minDistance: Int? = null
        var maxDistance: Int? = null
        var textOfMinDistance: String? = null
        var textOfMaxDistance: String? = null
        var innerCityRecommendEarliestStartTime: Int? = null
        var crossCityRecommendEarliestStartTime: Int? = null
        var innerPlanStartTimeDaysInterval: Int? = null
        var crossPlanStartTimeDaysInterval: Int? = null
    }

    class ReceiveOrderConfig : Serializable {
        var getForbidReceiveStartHour: Int? = null
        var getForbidReceiveEndHour: Int? = null
    }

    class DriverForbidTimeConfig : Serializable {
        var forbidPublishStartHour: Int? = null
        var forbidPublishEndHour: Int? = null
    }

    class TitleConfig : Serializable {
        var startTimeTitle: String? = null
    }

    /** Automatic order taking: the lowest rate and the minutes offered before and after a start time. */
    class AutoReceiveConfig : Serializable {
        var minHitchRate: Int? = null
        var innerCityBeforeChooseTime: Int? = null
        var innerCityAfterChooseTime: Int? = null
        var crossCityBeforeChooseTime: Int? = null
        var crossCityAfterChooseTime: Int? = null
    }

    /** Minutes from now to the suggested start time, and the note shown with it. */
    class CityRecommendStartTime : Serializable {
        var paxNotCrossSuggestTime: Int? = null
        var paxCrossSuggestTime: Int? = null
        var paxNotCrossMsg: String? = null
        var paxCrossMsg: String? = null
    }

    /** Transfers in the chat: the highest amount (fen) and the remark tags. */
    class ImTransferConfig : Serializable {
        var limitAmount: String? = null
        var tagList: List<String>? = null
    }
}
