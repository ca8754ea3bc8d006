package com.cytavel.mapcommon.net.api

import com.cytavel.mapcommon.net.model.VehicleUserPositionRes
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** 司机查看乘客位置：乘客订单 id、司机订单 id（MD5）、查询的用户类型 */
@ActionValue("taxi.driver.queryUserPosition")
class VehicleUserPositionRequest : BaseApiModel() {
    var orderId: String = ""
    var driverOrderId: String = ""
    var userType: Int = 0
}

interface VehicleUserPositionService {
    @POST
    fun queryUserPosition(@Body request: VehicleUserPositionRequest): Call<HiResponse<VehicleUserPositionRes>>
}
