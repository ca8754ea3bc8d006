/*
 * Builds the "common.business.newModule" request for the payment result page. pageType and pageSrc
 * are fixed, and the user's new id and token are read from DBAccessor when the object is created.
 */
package com.cytavel.homepage.api.request

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("common.business.newModule")
class PayCrossRequest(var adCode: String? = "", var cityCode: String? = ""): BaseApiModel() {
    val pageType : Int = 22
    val pageSrc = "payment_result"
    /**
     * Falls back to an empty string when getUserNewId returns null.
     */
    val userNewId = DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
    var extraParam : Any? = null

    /**
     * Reads the token at construction, so a later token change is not reflected in this request.
     */
    init {
        setToken(DBAccessor.getInstance().getUserAccessor().getToken())
    }
}
