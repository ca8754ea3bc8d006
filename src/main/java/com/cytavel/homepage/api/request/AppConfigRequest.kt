/*
 * Builds the body for getAppConfig. Device fields come from android.os.Build, and the origin codes
 * come from LocationManager, all read at construction. cityCode and adCode stay empty unless the
 * caller fills them.
 */
package com.cytavel.homepage.api.request

import android.os.Build
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The action string equals APP_CONFIG_ACTION. Every property is var, so callers can overwrite any
 * default after construction and before the call is made.
 */
@ActionValue("homepage.app.config")
class AppConfigRequest(
    var imei: String? = "",// imei设备号
    var oaid: String? = "",//  oaid oaid
    var cityCode: String? = "",//  *当前定位城市编码
    var adCode: String? = "",// * 当前定位城市Code
    var osBrand: String? = "ANDROID",// * 操作系统 ANDROID
    var pageType: String = "1",//  请求页面类型 1=主页
    var originCityCode: String? = LocationManager.getInstance().getCurrentCityCode(),
    var originAdCode: String? = LocationManager.getInstance().getCurrentAdCode(),
    var deviceModel: String? = Build.MODEL,// * 设备型号
    var deviceBrand: String? = Build.BRAND,// * 操作系统品牌
    var osVersion: String? = Build.VERSION.RELEASE,// * 操作系统版本
    var manufacturer: String? = Build.MANUFACTURER// * 生产厂商
) : BaseApiModel()
