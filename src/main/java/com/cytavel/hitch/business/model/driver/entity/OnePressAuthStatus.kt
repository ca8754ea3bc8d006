package com.cytavel.hitch.business.model.driver.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** Whether the one-press auth entry of a business scene is shown. */
@JsonIgnoreProperties(ignoreUnknown = true)
class OnePressAuthStatus : Serializable {
    var bizScene: Int = 0
    var showResult: Boolean = false
}
