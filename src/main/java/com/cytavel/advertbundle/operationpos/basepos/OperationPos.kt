package com.cytavel.advertbundle.operationpos.basepos

/** An operation position on a page: where it is, what it shows and where it links. */
data class OperationPos(
    var posId: String? = null,
    var title: String? = null,
    var imageUrl: String? = null,
    var link: String? = null
)
