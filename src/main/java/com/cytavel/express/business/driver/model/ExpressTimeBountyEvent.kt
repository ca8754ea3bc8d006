package com.cytavel.express.business.driver.model

import java.io.Serializable

/** An order was delivered: its on-time bounty, for the driver's order page. */
class ExpressTimeBountyEvent : Serializable {
    var deliverOnTimeBounty: Int = 0
    var deliverOnTimeBountyStatus: Int? = null
}
