package com.cytavel.hitch.business.model.driver.entity

import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The package orders that fit a driver's order. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PackageOrderResult : Serializable {
    var packages: List<PackageOrderInfo>? = null
    var driver: PackageDriverInfo? = null
}
