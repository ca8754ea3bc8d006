/*
 * Holds cross-city and in-city auto-share status with start and end times; Jackson skips unknown
 * JSON fields, and each field has a default.
 */
package com.cytavel.hitch.business.share.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AutoShareInfoEntity(var crossStatus: Int = 0, var crossStartTime: String = "", var crossEndTime : String = ""
                               , var innerStatus:Int = 0, var innerStartTime:String = "", var innerEndTime: String = "")
