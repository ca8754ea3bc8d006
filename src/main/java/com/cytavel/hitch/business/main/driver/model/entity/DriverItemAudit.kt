package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

/** The audit of one item of the driver's certification (licence, car, photo): its name and state. */
class DriverItemAudit : Serializable {
    var itemName: String? = null
    var auditStatus: Int? = null
    var reason: String? = null
}
