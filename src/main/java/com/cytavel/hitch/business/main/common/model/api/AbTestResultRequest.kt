package com.cytavel.hitch.business.main.common.model.api

import com.cytavel.networking.http.core.ActionValue

/** The group the user falls in for one experiment of one layer. */
@ActionValue("hitch.common.abTestResult")
class AbTestResultRequest {
    var experimentKey: String = ""
    var layerKey: String = ""
}
