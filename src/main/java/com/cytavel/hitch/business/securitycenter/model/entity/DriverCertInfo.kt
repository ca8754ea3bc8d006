package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The driver's certificates as the safety page lists them. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverCertInfo : Serializable {
    var realName: DriverCertEntity? = null
    var driverLicense: DriverCertEntity? = null
    var driverCar: DriverCertEntity? = null
    var driverFace: DriverCertEntity? = null
    var driverSafe: DriverCertEntity? = null
}
