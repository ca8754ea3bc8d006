package com.cytavel.express.repo.user.model.res

import java.io.Serializable

/** A recognised document: [validateResult] 1 when it was read, the photo's address, the fields read and their raw JSON. */
class OcrResult<T> : Serializable {
    var validateResult: Int = 0
    var imageUrl: String? = null
    var ocrInfo: T? = null
    var ocrInfoString: String? = null
}
