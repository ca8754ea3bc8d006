package com.cytavel.express.business.order.detail.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.cytavel.hitch.business.model.details.model.entity.ExpressGoodsInfo

class GoodsInfoViewModel(
    val parent: SenderOrderViewModel
) : ViewModel() {
    /**
     * Every field derives from parent.order and emits null while the order is null.
     */
    var status: LiveData<Int?> = Transformations.map(parent.order) { it?.status }
    var orderDetail = parent.order
    var goodsInfo: LiveData<ExpressGoodsInfo?> = Transformations.map(parent.order) { it?.goodsInfo }
    /**
     * Null when priceInfo is missing.
     */
    val proPayPrice: LiveData<Int?> = Transformations.map(parent.order) {
        it?.priceInfo?.passengerProPayPrice
    }
    val insurePrice: LiveData<Int?> = Transformations.map(parent.order) {
        it?.priceInfo?.insurePrice
    }
}
