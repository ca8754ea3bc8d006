package com.cytavel.express.business.driver.model

/** The on-time bounty of a delivered order (amount in fen; status -1 when there is none). */
class ExpressTimeBountyRsp {
    var deliverOnTimeBounty: Int = 0
    var deliverOnTimeBountyStatus: Int? = null
}
