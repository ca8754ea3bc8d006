/*
 * Request body for the user.account.login action: alongside mobile, code and app channel, it reads
 * the current city codes, coordinates and city name from LocationManager once, at construction,
 * and sets a client id. Members initialize in declaration order, so the client id is set after the
 * coordinates and before city.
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

@ActionValue("user.account.login")
data class LoginAction(
    val mobile: String? = null,
    var code: String? = null,
    var appChannel: String? = null
) : BaseApiModel() {
    var cityCode = LocationManager.getInstance().getCurrentCityCode()
    var adCode = LocationManager.getInstance().getCurrentAdCode()
    var longitude: String
    var latitude: String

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

    var city: String? = LocationManager.getInstance().getCityName()

    /**
     * Reports the fallback case. It records this request's action and the client id that
     * ClientIdUtils returns for Utils.getApp(), which is the same lookup the fallback then makes.
     */
    private fun ubtLoginClientId() {
        val ubtEvent = BasePointUbtEvent("apmError_login_client_id", "platform")
        ubtEvent.addProperty("action", getAction())
        ubtEvent.addProperty("clientId", ClientIdUtils.getClientId(Utils.getApp()))
        HiUBT.getInstance().track(ubtEvent)
    }
}
