package com.cytavel.hitch.business.main.common.config

import com.cytavel.hitch.HitchHomeModule
import com.cytavel.hitch.utils.getLocationCityCode
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Whether the user gets the new driver certification flow (grey switch "driver.auth.version"):
 * fetched after sign-in, cleared at sign-out.
 */
object HitchAuthVersionGreyManager {

    private const val GREY_KEY = "driver.auth.version"

    private val scope = MainScope()

    private var loadJob: Job? = null

    @Volatile
    private var greyVersion = false

    fun loadGreyResult() {
        loadJob = scope.launch {
            greyVersion = HitchGreyConfigManager.fetchGreyConfig(listOf(GREY_KEY), getLocationCityCode())[GREY_KEY]
                ?: HitchHomeModule.context?.let { HitchGreyConfigManager.isGreyOpen(it, GREY_KEY) } ?: false
        }
    }

    fun isGreyVersion(): Boolean = greyVersion

    fun reset() {
        loadJob?.cancel()
        loadJob = null
        greyVersion = false
    }
}
