package com.cytavel.hitch.business.publish.manager

import android.content.Context
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import org.joda.time.DateTime

/**
 * The earliest departure a trip can be published with: now plus the lead time the main config
 * gives for the role (passenger or driver) and for a trip inside one city or across cities.
 * Without a config the lead is [DEFAULT_IN_CITY_MINUTES] inside a city and
 * [DEFAULT_CROSS_CITY_MINUTES] across cities. Seconds are dropped; callers round as they show it.
 */
class HitchPublishTimeManager private constructor() {

    /** The departure recommended to start with: the earliest one (see [getEarliestStartTime]). */
    fun getRecommendStartTime(context: Context, config: MainConfigInfo?, isPassenger: Boolean, isInCity: Boolean): DateTime =
        getEarliestStartTime(context, config, isInCity, isPassenger)

    companion object {
        const val DEFAULT_IN_CITY_MINUTES = 30
        const val DEFAULT_CROSS_CITY_MINUTES = 60

        @get:JvmName("instanceLazy")
        private val instance by lazy { HitchPublishTimeManager() }

        @JvmStatic
        fun getInstance(): HitchPublishTimeManager = instance

        /**
         * The earliest departure for a trip inside one city ([isInCity]) or across cities, of a
         * passenger ([isPassenger]) or a driver; [config] null reads the config last fetched.
         */
        @JvmStatic
        fun getEarliestStartTime(context: Context, config: MainConfigInfo?, isInCity: Boolean, isPassenger: Boolean): DateTime {
            val preOrder = (config ?: MainConfigMgr.getMainConfig(context))?.preOrderConfigInfo
            val minutes = if (isPassenger) {
                if (isInCity) preOrder?.paxConfig?.innerCityEarliestStartTime else preOrder?.paxConfig?.crossCityEarliestStartTime
            } else {
                if (isInCity) preOrder?.driverConfig?.innerCityRecommendEarliestStartTime else preOrder?.driverConfig?.crossCityRecommendEarliestStartTime
            } ?: if (isInCity) DEFAULT_IN_CITY_MINUTES else DEFAULT_CROSS_CITY_MINUTES
            return DateTime().plusMinutes(minutes).withSecondOfMinute(0).withMillisOfSecond(0)
        }
    }
}
