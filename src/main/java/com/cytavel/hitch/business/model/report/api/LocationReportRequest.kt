package com.cytavel.hitch.business.model.report.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.report.entity.LocationReportInfo
import com.cytavel.networking.http.core.ActionValue

/** Uploads recorded positions. */
@ActionValue("hitch.common.locationReport")
class LocationReportRequest : HitchApiModel() {
    var locationList: List<LocationReportInfo>? = null
}
