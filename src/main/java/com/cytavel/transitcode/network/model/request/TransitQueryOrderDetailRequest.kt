/*
 * Order-detail request that reads the possibly null user id from DBAccessor at construction, and
 * the caller sets orderNo.
 */
package com.cytavel.transitcode.network.model.request

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("scan.order.detail")
class TransitQueryOrderDetailRequest : BaseApiModel() {
    var userId: String? = DBAccessor.getInstance().getUserAccessor().getUserId()
    var orderNo: String = ""
}
