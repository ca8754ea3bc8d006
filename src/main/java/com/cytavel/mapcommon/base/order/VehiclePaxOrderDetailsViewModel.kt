package com.cytavel.mapcommon.base.order

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** 乘客订单详情地图的订单数据，由订单详情页推入 */
class VehiclePaxOrderDetailsViewModel : ViewModel() {
    private val paxOrder = MutableLiveData<VehiclePaxOrderDetailsModel>()

    fun paxOrderLiveData(): MutableLiveData<VehiclePaxOrderDetailsModel> = paxOrder
}
