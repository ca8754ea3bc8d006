package com.cytavel.map.sctx.model.net.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The passenger's positions: [arg0] the JSON of them, [arg1] its signature. */
@ActionValue("sctx.pax.uploadPosition")
class HLPaxUploadPositionRequest : BaseApiModel() {
    var arg0: String = ""
    var arg1: String = ""
}

/** A driver order's route: [arg0] the JSON of it, [arg1] its signature. */
@ActionValue("sctx.driver.updateRoute")
class HLDriverUpdateRouteRequest : BaseApiModel() {
    var arg0: String = ""
    var arg1: String = ""
}

/** The driver's positions for their orders: [arg0] the JSON of them, [arg1] its signature. */
@ActionValue("sctx.driver.uploadPosition")
class HLDriverUploadPositionRequest : BaseApiModel() {
    var arg0: String = ""
    var arg1: String = ""
}
