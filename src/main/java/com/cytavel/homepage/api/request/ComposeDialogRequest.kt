/*
 * Request model whose constructor defaults fill in device and location data: the origin codes and
 * coordinates come from LocationManager and the device fields from android.os.Build, each read
 * when an instance is built, so a request holds the values from its creation rather than from when
 * it is sent.
 */
package com.cytavel.homepage.api.request

import android.os.Build
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Identifier strings such as imei default to empty strings while sceneKeys defaults to null; every
 * property is a var, so callers can overwrite any default before sending.
 */
@ActionValue("homepage.startup.popupWindow")
class ComposeDialogRequest(
    var imei: String? = "",
    var oaid: String? = "",
    var androidid: String = "",
    var cityCode: String? = "",
    var adCode: String? = "",
    var command: String? = "",
    var sourceId: String? = "",
    var firstLogin: Boolean = false,
    var sceneKeys: Array<String>? = null,
    var channelId: String? = "4",
    var originCityCode: String? = LocationManager.getInstance().getCurrentCityCode(),
    var originAdCode: String? = LocationManager.getInstance().getCurrentAdCode(),
    var lon: Double? = LocationManager.getInstance().getLongitude(),
    var lat: Double? = LocationManager.getInstance().getLatitude(),
    var deviceModel: String? = Build.MODEL,
    var deviceBrand: String? = Build.BRAND,
    var osVersion: String? = Build.VERSION.RELEASE,
    var doAggregation: Boolean = true,
    var deviceAbi: String? = "",
    var testId: String? = "",
    var pushFirm: String? = "",
    var osBrand: String = "ANDROID",
    var manufacturer: String = Build.MANUFACTURER,
    var firstSignIn: Int = 0,
    var loginSwitch: Boolean = false
) : BaseApiModel()
