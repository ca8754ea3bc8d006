package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A photo in the chat: the local file while it uploads ([upLoadStatus] 2 when done), then its URL. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ImImageMessage : Serializable {
    var imagePath: String = ""
    var imageUrl: String? = null
    var tips: String = ""
    var upLoadStatus: Int = 0
}
