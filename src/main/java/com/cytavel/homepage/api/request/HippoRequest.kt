/*
 * Builds the "homepage.hippo.data" request. Each location field defaults to an empty string and
 * stays mutable after construction.
 */
package com.cytavel.homepage.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("homepage.hippo.data")
class HippoRequest(var adCode: String? = "",var cityCode: String? = "",var lon: String? = "",var lat: String? = "") : BaseApiModel()
