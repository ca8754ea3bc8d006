/*
 * Splits the parent's orderDetail into separate status, goods and price LiveData, each mapped from
 * that one source.
 */
package com.cytavel.express.business.order.detail.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.cytavel.hitch.business.model.details.model.entity.ExpressGoodsInfo

class GoodsInfoViewModel(
    val parent: SenderOrderViewModel
) : ViewModel() {
    /**
     * Every field derives from parent.orderDetail and emits null while the order is null.
     */
    var status: LiveData<Int?> = Transformations.map(parent.orderDetail) { it?.status }
    /**
     * This is the parent's LiveData object itself rather than a mapping, so it emits exactly what
     * the parent emits.
     */
    var orderDetail = parent.orderDetail
    var goodsInfo: LiveData<ExpressGoodsInfo?> = Transformations.map(parent.orderDetail) { it?.goodsInfo }
    val proPayPrice: LiveData<Int?> = Transformations.map(parent.orderDetail) {
        it?.priceInfo?.passengerProPayPrice
    }
    val insurePrice: LiveData<Int?> = Transformations.map(parent.orderDetail) {
        it?.priceInfo?.insurePrice
    }
}
