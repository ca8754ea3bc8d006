package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The result of asking for an SMS code: [imageStatus] 1 when an image captcha must be solved first. */
@JsonIgnoreProperties(ignoreUnknown = true)
class SendSmsResult : Serializable {
    var imageStatus: Int = 0
    var imageCaptcha: String? = null
}
