package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

/** The virtual number bound for a call from the driver to a passenger before the order is taken. */
class DriverPreBindVMResponse : Serializable {
    var virtualMobile: String? = null
}
