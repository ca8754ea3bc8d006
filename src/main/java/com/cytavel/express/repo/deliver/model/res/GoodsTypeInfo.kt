/*
 * Pairs a numeric id, defaulting to zero, with a non-null name.
 */
package com.cytavel.express.repo.deliver.model.res

data class GoodsTypeInfo(
        var id: Int = 0,
        var name: String = ""
)
