/*
 * Request body that names a passenger journey and detail type, with a source type defaulting to 6.
 */
package com.cytavel.freight.order.pre.model

import com.cytavel.freight.base.BaseCTIRequestModel

class FreightPreOrderDetailInitBean(
    var passengerJourneyId: String,
    var enumPreJourneyDetailType: Int
) : BaseCTIRequestModel() {

    //接单来源
    var sourceType: Int = 6
}
