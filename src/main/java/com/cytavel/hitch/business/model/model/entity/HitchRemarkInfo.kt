/*
 * Models a remark as a main option, sub-options and an optional high-speed charge group with its
 * own subtitle and options.
 */
package com.cytavel.hitch.business.model.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchRemarkInfo(
        var mainOption: String = "",
        var subOption: ArrayList<String>? = ArrayList(),
        var highSpeedCharge: HighSpeedCharge? = null) : Serializable {

    data class HighSpeedCharge(var subTitle: String = "", var option: ArrayList<String>? = ArrayList()) : Serializable

}
