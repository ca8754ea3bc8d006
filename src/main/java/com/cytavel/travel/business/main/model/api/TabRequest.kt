/*
 * Request model for the tabs action whose four fields stay null until initData fills them from the
 * app version, the stored user id and the current location codes.
 */
package com.cytavel.travel.business.main.model.api

import android.content.Context
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.publicbundle.logger.Logger

@ActionValue("client.init.getTabs")
class TabRequest : BaseApiModel() {

    var appVersion: String? = null

    var userId: String? = null

    var cityCode: String? = null

    var adCode: String? = null

    /**
     * Each call overwrites all four fields with current values, so calling it again just before
     * use refreshes them.
     */
    fun initData(context: Context) {
        appVersion = AppUtils.getVersionName(context)
        val dbAccessor = DBAccessor.getInstance()
        val userDBAccessor = dbAccessor.userAccessor
        userId = userDBAccessor.userId
        cityCode = LocationManager.getInstance().currentCityCode
        adCode = LocationManager.getInstance().currentAdCode
        Logger.debug("InitClientRequest", " curCityCode = $cityCode curAdCode = $adCode")
    }

}
