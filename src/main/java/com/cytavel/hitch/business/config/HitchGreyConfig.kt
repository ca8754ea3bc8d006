package com.cytavel.hitch.business.config

import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitchplatform.utils.AppContext

/** The grey switches of the driver home (fetched with the other hitch switches at start and sign-in). */
object HitchGreyConfig {

    const val KEY_DRIVER_HOME_FILTER = "driver.home.filter"
    const val KEY_DRIVER_HOME_SEARCH_VIEW = "driver.home.search.view"
    const val KEY_DRIVER_MATCH_PRE_CHECK = "driver.match.pre.check"

    /** The driver home filters passengers by district and place. */
    @JvmStatic
    fun isDriverHomeFilterGray(): Boolean = isOpen(KEY_DRIVER_HOME_FILTER)

    /** The driver home shows the search bar instead of the filter tabs. */
    @JvmStatic
    fun isUseSearchView(): Boolean = isOpen(KEY_DRIVER_HOME_SEARCH_VIEW)

    /** The driver's order list checks each order before it is opened. */
    @JvmStatic
    fun preCheckGreyResult(): Boolean = isOpen(KEY_DRIVER_MATCH_PRE_CHECK)

    private fun isOpen(key: String): Boolean =
        HitchGreyConfigManager.isGreyOpen(AppContext.INSTANCE.applicationContext, key)
}
