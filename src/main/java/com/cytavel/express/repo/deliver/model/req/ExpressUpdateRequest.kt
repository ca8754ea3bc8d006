/*
 * Request that sends a goods photo for a passenger journey; both fields are nullable, and Jackson
 * ignores unknown JSON properties.
 */
package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.deliver.passenger.updateGoodsPhoto")
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressUpdateRequest : HitchApiModel() {

    //乘客journey gid
    var paxJourneyGuid: String? = null

    //商品照片
    var goodsPhoto : String? = null
}
