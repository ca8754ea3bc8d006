/*
 * Request for the match page's configuration for one order.
 */
package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 *    desc : 视觉匹配页获取配置文件请求实体
 */

@ActionValue("hitch.deliver.passenger.matchListConfig")
class ExpressMatchListConfigReq: HitchApiModel() {
    /**
     * Defaults to empty, not null.
     */
    var orderGuid: String? = ""
}
