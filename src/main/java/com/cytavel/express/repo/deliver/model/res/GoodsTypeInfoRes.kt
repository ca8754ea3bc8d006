/*
 * Wraps a list of GoodsTypeInfo entries, empty until reassigned.
 */
package com.cytavel.express.repo.deliver.model.res

class GoodsTypeInfoRes {
    var goodsTypeInfo = listOf<GoodsTypeInfo>()
}
