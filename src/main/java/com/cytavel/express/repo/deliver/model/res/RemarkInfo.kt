package com.cytavel.express.repo.deliver.model.res

/** The usual remarks: a heading and the choices under it. */
class RemarkInfo(
    var mainOption: String = "",
    var subOption: List<String> = emptyList()
)
