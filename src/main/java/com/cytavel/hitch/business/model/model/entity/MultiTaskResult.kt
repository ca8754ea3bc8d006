package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The driver's reward tasks. */
@JsonIgnoreProperties(ignoreUnknown = true)
class MultiTaskResult : Serializable {
    var taskList: List<MultiTask> = emptyList()
}
