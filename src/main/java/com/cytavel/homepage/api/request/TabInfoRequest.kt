/*
 * Request model whose codes, lnt and lat are all supplied by the caller; only lnt and lat stay
 * reassignable afterwards.
 */
package com.cytavel.homepage.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("app.bottom.aggregation.tab.info")
class TabInfoRequest(val adCode:String?,val cityCode:String?,var lnt:String?,var lat:String?):BaseApiModel()
