package com.cytavel.hitch.hybrid.model

import android.text.Spanned
import java.io.Serializable

/**
 * What the document capture page shows for one kind of photo: the title, the requirements (styled), the warning,
 * the requirements' heading and the example picture; [preImgUrlForLog] names the kind in the page's tracking.
 */
data class OcrModelConfig(
    val topMsg: String? = null,
    @Transient val detailMsg: Spanned? = null,
    val warnMsg: String? = null,
    val preImgUrlForLog: String? = null,
    val pageRequirementsTitle: String? = null,
    val photoGuideImgUrl: String? = null
) : Serializable
