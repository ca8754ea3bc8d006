package com.cytavel.express.repo.deliver.model.req

/**
 *    desc : 奖励和备注数据模型
 */
data class ExpressUpdateFeeInfo (
    var commentContent: String? = "",
    var thanksFee: Int? = 0
)
