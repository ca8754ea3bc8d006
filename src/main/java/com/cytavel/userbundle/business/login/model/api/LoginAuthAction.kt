/*
 * Request body for the user.account.aliEasyLogin action, built the same way as the plain login
 * request. It holds the code and app channel, plus city codes, coordinates and city name read once
 * from LocationManager, and it sets a client id in an init block. If ApplicationInstance has no
 * application, a tracking event is sent before Utils.getApp() is used.
 */
package com.cytavel.userbundle.business.login.model.api

import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.userbundle.utils.ApplicationInstance

@ActionValue("user.account.aliEasyLogin")
class LoginAuthAction(
    val code: String? = null,
    val appChannel: String?
) : BaseApiModel() {
    var cityCode = LocationManager.getInstance().getCurrentCityCode()
    var adCode = LocationManager.getInstance().getCurrentAdCode()
    val longitude: String
    val latitude: String

    init {
        val lng = LocationManager.getInstance().getCurrentLatLng()
        longitude = lng.longitude.toString()
        latitude = lng.latitude.toString()
    }

    init {
        setClientId(
            //获取sdk里没有就
            ClientIdUtils.getClientId(if (ApplicationInstance.hasApplication()) ApplicationInstance.getApplication() else {
                ubtLoginClientId()
                Utils.getApp()
            })
        )
    }

    val city: String? =LocationManager.getInstance().getCityName()

    private fun ubtLoginClientId() {
        val ubtEvent = BasePointUbtEvent("apmError_login_client_id", "platform")
        // The action is written out as text rather than read back, so it must match the
        // @ActionValue above if either changes.
        ubtEvent.addProperty("action", "user.account.aliEasyLogin")
        ubtEvent.addProperty("clientId", ClientIdUtils.getClientId(Utils.getApp()))
        HiUBT.getInstance().track(ubtEvent)
    }
}
