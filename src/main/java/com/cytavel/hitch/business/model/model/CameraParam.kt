package com.cytavel.hitch.business.model.model

import java.io.Serializable

/** How the camera opens for a document photo: [type], [orientation], [flash] and the preview hints. */
data class CameraParam(
    var type: String = "",
    var orientation: String = "",
    var flash: String = "",
    var previewNotice: String? = null,
    var shootTime: Int = 0
) : Serializable
