package com.cytavel.hitch.business.im.call.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** Whether the other party was already called. */
@JsonIgnoreProperties(ignoreUnknown = true)
class MobileCalledResult : Serializable {
    var hasCalled: Boolean? = null
}
