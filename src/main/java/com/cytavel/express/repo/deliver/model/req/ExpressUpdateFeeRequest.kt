/*
 * Request that changes an order's message, its thanks fee, or both, as chosen by sourceType, which
 * defaults to the fee alone.
 */
package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.deliver.passenger.updateMessageAndThanksFee")
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressUpdateFeeRequest : HitchApiModel() {

    //留言
    var commentContent : String? = null

    //酬金
    var thanksFee : Int? = 0

    /**
     * The order whose fee or message is updated.
     */
    var orderGuid : String? = null

    //1 单独修改酬金 2：单独修改留言 3：酬金和留言都修改
    var sourceType:Int = 1

}
