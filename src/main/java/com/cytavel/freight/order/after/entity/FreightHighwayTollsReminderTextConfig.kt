package com.cytavel.freight.order.after.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * 高速费提示文案：路线含高速时展示 highwayText，否则展示 normalText
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FreightHighwayTollsReminderTextConfig(
    var highwayText: String? = null,
    var normalText: String? = null
) : Serializable
