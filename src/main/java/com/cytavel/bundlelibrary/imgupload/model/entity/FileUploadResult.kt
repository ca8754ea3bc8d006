package com.cytavel.bundlelibrary.imgupload.model.entity

/** The address of an uploaded file. */
class FileUploadResult {
    var url: String? = null
}
