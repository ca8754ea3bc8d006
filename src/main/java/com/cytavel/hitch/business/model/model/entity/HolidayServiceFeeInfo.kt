package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The holiday service fee of a trip. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HolidayServiceFeeInfo : Serializable {
    var showHolidayFee: Boolean? = null
    var holidayFeeText: String? = null
    var holidayFeeIcon: String? = null
    var paxHolidayServiceFee: Int? = null
    var driverHolidayServiceFee: Int? = null

    companion object {
        /** "1" when the fee is shown, else "0". */
        @JvmStatic
        fun showHolidayFee(show: Boolean?): String = if (show == true) "1" else "0"
    }
}
