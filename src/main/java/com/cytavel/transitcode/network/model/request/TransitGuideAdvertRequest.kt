/*
 * Marketing-copy request that takes the possibly null user id from DBAccessor at construction,
 * while callers set cardType, which starts empty.
 */
package com.cytavel.transitcode.network.model.request

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("scan.bus.marketing.copy")
class TransitGuideAdvertRequest : BaseApiModel() {
    var userId: String? = DBAccessor.getInstance().getUserAccessor().getUserId()
    var cardType: String = ""
}
