package com.cytavel.middle.securitycenter.horizontal.model

/**
 * What the vehicle video page shows: its title ([modelName]) and requirements ([ocrDetailMsg]), the sample picture
 * ([url], else [defaultUrl]), the capture's kind ([ocrType] 102 a video) and the message after a failed check.
 */
data class OcrModelConfig(
    var modelName: String? = null,
    var ocrDetailMsg: CharSequence? = null,
    var defaultIcon: Int = 0,
    var registerDescribe: String? = null,
    var certificateType: String? = null,
    var ocrType: Int = 0,
    var errorMsg: String? = null,
    var defaultUrl: String? = null,
    var hintIcon: String? = null,
    var url: String? = null
)

/** What is to be filmed: the car's plate, the business scene, the recording time (s) and the preview notice. */
data class OcrParseParam(
    var plateNum: String? = null,
    var bizScene: String? = null,
    var shootTime: Int? = null,
    var previewNotice: String? = null,
    var needPersuad: String? = null
)

/** The recording page's settings (passed to it as JSON). */
data class CameraParam(
    var ocrType: String? = null,
    var certificateType: String? = null,
    var cameraType: String? = null,
    var bizScene: String? = null,
    var registerDescribe: String? = null,
    var previewNotice: String? = null,
    var shootTime: Int? = null
)
