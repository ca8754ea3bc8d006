/*
 * Request model whose area and city codes fall back to empty strings when the caller omits them.
 */
package com.cytavel.homepage.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("homepage.welfare.module")
class WelfareRequest(val adCode:String? = "",val cityCode:String?="") : BaseApiModel()
