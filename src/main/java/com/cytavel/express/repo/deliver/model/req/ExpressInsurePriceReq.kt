package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 *    desc : 获取保价价格请求实体
 */
@ActionValue("hitch.deliver.passenger.getInsurePrice")
class ExpressInsurePriceReq: HitchApiModel() {
    /**
     * insureAmount: String  用户选择的保价金额
     */
    var insureAmount: String? = null
}
