package com.cytavel.express.repo.deliver.model.req

/**
 *    desc : 加价保价数据模型
 */
data class ExpressInsurePriceInfo (
    var insurePrice: String? = null,
    var insureHintContent: String? = null
)
