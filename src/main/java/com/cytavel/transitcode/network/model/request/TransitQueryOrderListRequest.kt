/*
 * Order-list request that takes the user id from DBAccessor at construction and defaults to pageNo
 * 1 with pageSize 20.
 */
package com.cytavel.transitcode.network.model.request

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("scan.order.list")
class TransitQueryOrderListRequest : BaseApiModel() {
    var userId: String? = DBAccessor.getInstance().getUserAccessor().getUserId()
    var pageNo: Int = 1
    var pageSize: Int = 20
}
