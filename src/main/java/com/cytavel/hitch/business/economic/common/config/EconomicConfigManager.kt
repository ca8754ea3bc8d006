package com.cytavel.hitch.business.economic.common.config

import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.utils.getLocationCityCode
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Where the economic (lower-fare seat) publish is open: the grey switch [KEY_ECONOMIC] asked for each city the user
 * is in or picks, kept for the session; a city never asked is not economic.
 */
object EconomicConfigManager {

    const val KEY_ECONOMIC = "economic.seat.city"

    private val scope = MainScope()
    private val economicCities = HashMap<String, Boolean>()

    /** Asks the switch for the located city (in the background). */
    @JvmStatic
    fun loadGreyResult() {
        val cityCode = getLocationCityCode()
        if (cityCode.isEmpty()) return
        scope.launch {
            val result = HitchGreyConfigManager.fetchGreyConfig(listOf(KEY_ECONOMIC), cityCode)
            result[KEY_ECONOMIC]?.let { synchronized(economicCities) { economicCities[cityCode] = it } }
        }
    }

    @JvmStatic
    fun isEconomicCity(cityCode: String?): Boolean =
        cityCode != null && synchronized(economicCities) { economicCities[cityCode] == true }

    /** Forgets every answer (sign-out). */
    @JvmStatic
    fun clear() {
        synchronized(economicCities) { economicCities.clear() }
    }
}
