/*
 * Builds the homepage module data request from the current and selected locations, the homepage
 * and grid flags, and an optional extraParam. It attaches the stored user token at construction
 * and uses the same action name as ModuleListRequest.
 */
package com.cytavel.homepage.api.request

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 主页数据
 *
 * @param adCode adCode
 * @param cityCode cityCode
 */
@ActionValue("homepage.module.data")
class ModuleRequest(val adCode: String? = "",
                    val cityCode: String? = "",
                    val newHomepage: Boolean = true,
                    val newGrid: Boolean = false,
                    val lat:String? = "",
                    val lng:String? = "",
                    var originCityCode:String? = "",
                    var originAdCode:String? = "",
                    var selectLat :String? = "",
                    var selectLng :String? = ""): BaseApiModel() {
    /**
     * Untyped and null by default. Callers assign it after construction to add extra data.
     */
    var extraParam : Any? = null

    /**
     * Runs after the constructor properties are set, so the request carries whatever token is
     * stored at the moment it is built.
     */
    init {
        setToken(DBAccessor.getInstance().getUserAccessor().getToken())
    }
}
