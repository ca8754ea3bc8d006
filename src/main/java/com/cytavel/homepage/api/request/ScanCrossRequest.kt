/*
 * Request model that sends area and city codes supplied by the caller; either code may be null.
 */
package com.cytavel.homepage.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("homePage.scan.cross")
class ScanCrossRequest(val adCode:String?,val cityCode:String?):BaseApiModel()
