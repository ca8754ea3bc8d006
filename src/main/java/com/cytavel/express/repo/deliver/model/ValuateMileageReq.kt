/*
 * Request model that asks for a mileage estimate between two points, sending the start and end
 * longitude, latitude, city code and area code, all as nullable strings.
 */
package com.cytavel.express.repo.deliver.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.deliver.passenger.valuateMileage")
class ValuateMileageReq(val startLon: String?,
                        val startLat: String?,
                        val startCityCode: String?,
                        val startAdCode: String?,
                     val endLon: String?,
                     val endLat: String?,
                     val endCityCode: String?,
                     val endAdCode: String?):
    HitchApiModel()
