package com.cytavel.express.business.publish.product

import java.io.Serializable

/** The photo of the goods: the local file [path] until it is uploaded, then its [url]. */
data class ProductPic(
    var path: String? = null,
    var url: String? = null,
    var needUpload: Boolean = false
) : Serializable
