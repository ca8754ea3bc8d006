package com.cytavel.vehiclelocation.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** 无订单时的位置批量上报；action 由产品类型决定（拼车 / 打车） */
class VehicleCommonPositionReportReq : BaseApiModel() {
    var productType: Int = 0
    var array: List<VehiclePositionMode> = emptyList()
}

/** 行程中的位置批量上报；action 由产品类型决定（拼车 / 打车） */
class VehicleOrderPositionReportReq : BaseApiModel() {
    var productType: Int = 0
    var array: List<VehiclePositionMode> = emptyList()
}

/** 查询定位与上报频次 */
@ActionValue("taxi.position.getPositionFrequencyConfig")
class VehiclePositionFrequencyRequest(var businessType: Int = 2, var positionType: Int = 1) : BaseApiModel()

/** 上报结果 */
class VehiclePositionReqResult {
    var count: Int = 0
}
