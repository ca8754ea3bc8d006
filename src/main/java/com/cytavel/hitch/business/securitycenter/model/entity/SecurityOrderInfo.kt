package com.cytavel.hitch.business.securitycenter.model.entity

import com.cytavel.hitch.business.model.driver.entity.HitchDriverPageInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** What an order's safety page shows: the user's orders with their settings, tips and the driver. */
@JsonIgnoreProperties(ignoreUnknown = true)
class SecurityOrderInfo : Serializable {
    var orders: List<Order>? = null
    var tips: List<SecurityCenterOrderTip>? = null
    var driverInfo: HitchDriverPageInfo? = null
    var driverCert: DriverCertInfo? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Order : Serializable {
        var entity: SecurityOrderEntity? = null
        var settings: List<SecurityOrderSettings>? = null
    }
}
