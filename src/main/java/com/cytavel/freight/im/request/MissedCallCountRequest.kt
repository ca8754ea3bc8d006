package com.cytavel.freight.im.request

import com.cytavel.freight.net.model.FreightApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * 查询未接来电数
 */
@ActionValue("hitch.im.missedCallCount")
class MissedCallCountRequest : FreightApiModel()
