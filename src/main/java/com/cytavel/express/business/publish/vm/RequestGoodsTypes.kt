/*
 * Emits loading, then fetches goods types from DeliverRepo and emits them as a success list of
 * ProductKind; a failed fetch also ends in success, using the local list instead.
 */
package com.cytavel.express.business.publish.vm

import com.cytavel.express.business.publish.product.ProductKind
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.res.GoodsTypeInfoRes
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun requestGoodsTypes(): Flow<Resource<List<ProductKind>>> {
    return flow {
        emit(Resource.loading())
        val result = DeliverRepo.fetchGoodsType()
        if (result.isSuccess) {
            val data = result.data as GoodsTypeInfoRes
            // Only the id and name of each entry are kept, in the order the response lists them.
            val kinds = data.goodsTypeInfo.map { ProductKind(it.id, it.name) }
            emit(Resource.success(kinds))
        } else {
            // 请求失败时使用本地货物类型列表
            emit(Resource.success(SenderPublishViewModel.productKinds))
        }
    }
}
