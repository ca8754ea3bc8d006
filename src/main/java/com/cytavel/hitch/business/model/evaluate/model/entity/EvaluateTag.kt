package com.cytavel.hitch.business.model.evaluate.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A rating tag: its [id], text and whether it is picked. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EvaluateTag(
    var id: Int = 0,
    var text: String = "",
    var checked: Boolean = false
) : Serializable
