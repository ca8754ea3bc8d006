package com.cytavel.express.repo.deliver.model

import java.io.Serializable

/** The pickup times a sender may choose (minutes unless named otherwise), in one city and across cities. */
class PaxPublishTimeConfig : Serializable {
    /** Step of the time wheels. */
    var timeGranularity: Int = 10
    /** The earliest pickup, from now. */
    var innerCityEarliestStartTime: Int = 30
    var crossCityEarliestStartTime: Int = 60
    /** How many days ahead a pickup may be. */
    var innerPlanStartTimeDaysInterval: Int = 3
    var crossPlanStartTimeDaysInterval: Int = 3
    /** The suggested start of the pickup window, after the earliest. */
    var innerRecoStartPlanStartTimeInterval: Int = 0
    var crossRecoStartPlanStartTimeInterval: Int = 0
    /** The suggested end of the pickup window, after its start. */
    var innerRecoEndPlanStartTimeInterval: Int = 60
    var crossRecoEndPlanStartTimeInterval: Int = 120
    /** The longest pickup window, in hours. */
    var innerPlanStartTimePeriod: Int = 6
    var crossPlanStartTimePeriod: Int = 12
}
