package com.cytavel.homepage.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Reports the device once (attribution of the install to the channel it came from). */
@ActionValue("platform.device.auth")
class HomepageDeviceRequest(
    var lat: Double? = null,
    var lng: Double? = null,
    var cityCode: String? = null,
    var adCode: String? = null,
    var androidId: String? = null,
    var deviceModel: String? = null,
    var imei: String? = null,
    var networkType: String? = null,
    var mac: String? = null,
    var ip: String? = null,
    var idfa: String? = null,
    var oaid: String? = null,
    var userAgent: String? = null,
    var pushFirm: String? = null,
    var pushChannel: String? = null,
    var appChannel: String? = null,
    var appVersion: String? = null,
    var channel: String? = null,
    var callback: String? = null,
    var taskid: String? = null,
    var subTaskId: String? = null,
    var RTAID: String? = null,
    var hwIndexReferrer: String? = null,
    var hwIndexEnterAgTime: String? = null,
    var hwIndexInstalledFinishTime: String? = null,
    var hwIndexStartDownTime: String? = null,
    var hwIndexTrackId: String? = null
) : BaseApiModel()
