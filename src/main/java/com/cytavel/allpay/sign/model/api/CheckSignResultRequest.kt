/*
 * Request model sent under the action "user.sign.record", carrying the list of scenes whose order
 * signing status is queried.
 */
package com.cytavel.allpay.sign.model.api

import com.cytavel.allpay.paycomponent.model.api.BaseAllPayApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * @desc 查询订单签约状态
 */
@ActionValue("user.sign.record")
class CheckSignResultRequest : BaseAllPayApiModel() {
    var sceneList: List<String> = emptyList()
}
