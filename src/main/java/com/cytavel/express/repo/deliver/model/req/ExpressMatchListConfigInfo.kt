package com.cytavel.express.repo.deliver.model.req

/**
 *    desc : 视觉列表页实体
 */
data class ExpressMatchListConfigInfo(
    var orderGuid: String? = "",          // 当前订单guid
    var waitTextStatus: String? = "",     // 等待时的提示情况 目前需要展示 发短信的按钮
    var waitText: String? = null          // 等待时的提示文案
)
