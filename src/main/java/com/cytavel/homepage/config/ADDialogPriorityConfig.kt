package com.cytavel.homepage.config

/**
 * Values are ordered gridSpotLight (2067) > spotLight (2065) > base (2060) > low (2050); keep that
 * order when adding.
 */
object ADDialogPriorityConfig {

    /**
     * spot light type
     */
    const val gridSpotLightType: String = "gridSpotLight"

    /**
     * grid spot light priority
     */
    const val gridSpotLightPriority = 50 + 2017

    /**
     * spot light priority
     */
    const val spotLightPriority = 50 + 2015

    /**
     * base
     */
    const val basePriority = 50 + 2010

    /**
     * low
     */
    const val lowPriority = 40 + 2010

    /**
     * short delay
     */
    const val shortDelay = 300

    /**
     * long delay
     */
    const val longDelay = 400
}
