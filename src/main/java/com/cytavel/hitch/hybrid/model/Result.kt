package com.cytavel.hitch.hybrid.model

import java.io.Serializable

/** An H5 page's answer to a step: [success] "1" when it went through. */
class Result : Serializable {
    var success: String? = null
}
