package com.cytavel.hitch.business.model.driver.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The experiment groups of the driver's home page. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverHomePageExperimentResult : Serializable {
    var finishedBeforeNamedDate: Boolean = false
    var belongLogicNewDriverGroup: Boolean = false
    var intoNewPage: Boolean = false
    var intoNewSecondPage: Boolean = false
    var intoBatchPreDetailNewPage: Boolean = false
    var intoPreOrderDetailExpandStatus: Boolean = false
    var intoPackageNewPage: Boolean = false
    var useInnerNavigationBootstrap: Boolean = false
    var driverAllowedOpenLocationPermission: Boolean = false
    var driverGivePassengerSupportSameTime: Boolean = false
    var driverHasRouteOption: Boolean = false
    var prePoolSelectReceive: Boolean = false
}
