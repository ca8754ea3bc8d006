/*
 * Request model for the user's city; city and ad codes are read from LocationManager once, when
 * the object is constructed.
 */
package com.cytavel.travel.business.main.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@Deprecated("this class is deprecated!")
@ActionValue("user.account.setUserCity")
class ReportUserCityRequest : BaseApiModel() {
    var cityCode: String? = LocationManager.getInstance().currentCityCode

    var adCode: String? = LocationManager.getInstance().currentAdCode

    /**
     * Starts empty, unlike the two codes, which are filled at construction.
     */
    var city: String = ""
}
