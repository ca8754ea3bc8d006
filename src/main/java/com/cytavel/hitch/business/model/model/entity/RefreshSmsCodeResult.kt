package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A new image captcha. */
@JsonIgnoreProperties(ignoreUnknown = true)
class RefreshSmsCodeResult : Serializable {
    var imageCaptcha: String? = null
}
