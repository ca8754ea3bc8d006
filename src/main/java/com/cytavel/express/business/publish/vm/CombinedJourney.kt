/*
 * Combines an array of flows and, once every flow has emitted, reruns the block with the latest
 * value from each whenever any one of them emits; this flow emits only what valuateJourneyPrice
 * emits inside the block.
 */
package com.cytavel.express.business.publish.vm

import com.cytavel.express.business.publish.product.ProductDetail
import com.cytavel.express.business.publish.vm.SenderPublishViewModel.GetGoodsTime
import com.cytavel.express.business.publish.vm.SenderPublishViewModel.SenderReceiver
import com.cytavel.express.repo.deliver.model.res.JourneyPriceInfo
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combineTransform

fun SenderPublishViewModel.combinedJourney(
    flows: Array<Flow<Any?>>
): Flow<Resource<JourneyPriceInfo>> {
    return combineTransform(*flows) {
        // Casts depend on position: 0 receiver, 1 goods time, 2 product detail, 3 price, 4 a
        // string, so callers must keep this order and pass at least five flows.
        val receiver = it[0] as SenderReceiver?
        val time = it[1] as GetGoodsTime?
        val productKind = it[2] as ProductDetail?
        val productPrice = it[3] as Int?

        valuateJourneyPrice(receiver, time, productKind, productPrice, it[4] as String?)
    }
}
