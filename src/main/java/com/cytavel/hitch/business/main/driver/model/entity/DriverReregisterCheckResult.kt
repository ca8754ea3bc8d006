package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

/** A driver who left may register again only later: when they left, and the day and time they may come back. */
class DriverReregisterCheckResult : Serializable {
    var logoutTime: String? = null
    var reRegisterDay: String? = null
    var reRegisterTime: String? = null
}
