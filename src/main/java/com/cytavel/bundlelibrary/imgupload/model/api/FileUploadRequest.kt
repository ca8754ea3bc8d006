package com.cytavel.bundlelibrary.imgupload.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Uploads one image, Base64-encoded, to the platform's file store; the answer is its address
 * ([com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult]).
 * [type] is the business the image belongs to (4: order pictures), [compress] 1 lets the server
 * compress it.
 */
@ActionValue("platform.file.upload")
class FileUploadRequest(
    var bizGuid: String? = null,
    var type: Int = 0,
    var base64: String? = null,
    var compress: Int? = null,
    var fileName: String? = null
) : BaseApiModel()
