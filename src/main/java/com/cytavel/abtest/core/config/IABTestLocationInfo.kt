package com.cytavel.abtest.core.config

/**
 * Where the user is, read each time an experiment is fetched.
 */
interface IABTestLocationInfo {
    fun getCityCode(): String?
    fun getAdCode(): String?
    fun getLatitude(): Double?
    fun getLongitude(): Double?
}
