/*
 * Describes one request tagged with the action value platform.revitalize.report, carrying scene,
 * source and deep link along with device details such as OS version, identifiers, model, brand, IP
 * and user agent. Only app, os and osVersion get non-null defaults; osVersion takes the running
 * device's release string when the object is built.
 */
package com.cytavel.homepage.model

import android.os.Build
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The action string is fixed on the class, so every instance carries the same one whatever its
 * field values are.
 */
@ActionValue(value = "platform.revitalize.report")
data class RevitalizeReportRequest(
    /** app */
    var app: String = "cytavelApp",
    /** 场景值 */
    var scene: String? = null,
    /** 来源 */
    var source: String? = null,
    /** 深链 */
    var deepLink: String? = null,
    /** 操作系统 */
    var os: String = "Android",
    /** 系统版本 */
    var osVersion: String? = Build.VERSION.RELEASE,
    /** 唯一ID */
    var imei: String? = null,
    /** 唯一ID */
    var oaid: String? = null,
    /** 唯一ID */
    var androidId: String? = null,
    /** iOS */
    var idfa: String? = null,
    var model: String? = null,
    var mac: String? = null,
    var phoneBrand: String? = null,
    var ip: String? = null,
    var userAgent: String? = null,
    /** iOS */
    var idfv: String? = null,
) : BaseApiModel()
