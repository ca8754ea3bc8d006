/*
 * Gives the current ad code or city code from LocationManager, falling back to its default when
 * the current value is null or empty.
 */
@file:JvmName("LocationUtilsKt")

package com.cytavel.freight.util

import android.text.TextUtils

import com.cytavel.mapbundle.LocationManager

@Suppress("unused")
fun getAdCode(): String {
    var adCode = LocationManager.getInstance().getCurrentAdCode()
    // TextUtils.isEmpty treats null and "" alike, so either one triggers the fallback.
    if (TextUtils.isEmpty(adCode)) {
        adCode = LocationManager.getInstance().getDefaultAdCode()
    }
    return adCode
}

@Suppress("Unused")
fun getCityCode(): String {
    var cityCode = LocationManager.getInstance().getCurrentCityCode()
    // Same fallback as getAdCode, but for the city code.
    if (TextUtils.isEmpty(cityCode)) {
        cityCode = LocationManager.getInstance().getDefaultCityCode()
    }
    return cityCode
}
