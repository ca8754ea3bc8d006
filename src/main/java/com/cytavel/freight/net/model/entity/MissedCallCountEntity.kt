package com.cytavel.freight.net.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 未接来电数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MissedCallCountEntity(
    var count: Int = 0
)
