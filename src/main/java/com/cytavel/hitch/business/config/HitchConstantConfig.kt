package com.cytavel.hitch.business.config

/** Values the hitch pages share for the process: the customer service number and whether the start city changed. */
object HitchConstantConfig {

    /** The hitch customer service line. */
    private const val HITCH_CUSTOM_SERVICE_PHONE = "400-000-0000"

    @Volatile
    private var startCityChanged = false

    @JvmStatic
    fun getHitchCustomServicePhone(): String = HITCH_CUSTOM_SERVICE_PHONE

    /** The passenger picked a start in another city than the located one. */
    @JvmStatic
    fun setStartCityChanged(changed: Boolean) {
        startCityChanged = changed
    }

    @JvmStatic
    fun isStartCityChanged(): Boolean = startCityChanged
}
