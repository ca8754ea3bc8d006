package com.cytavel.vehiclelocation

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehiclelocation.model.VehicleCommonPositionReportReq
import com.cytavel.vehiclelocation.model.VehicleOrderPositionReportReq
import com.cytavel.vehiclelocation.model.VehiclePositionFrequency
import com.cytavel.vehiclelocation.model.VehiclePositionFrequencyRequest
import com.cytavel.vehiclelocation.model.VehiclePositionReqResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** 车辆位置上报的网关接口 */
interface VehiclePositionService {
    @POST
    fun recordCommonPosition(@Body request: VehicleCommonPositionReportReq): Call<HiResponse<VehiclePositionReqResult>>

    @POST
    fun recordOrderPosition(@Body request: VehicleOrderPositionReportReq): Call<HiResponse<VehiclePositionReqResult>>

    @POST
    fun getPositionFrequencyConfig(@Body request: VehiclePositionFrequencyRequest): Call<HiResponse<VehiclePositionFrequency>>
}
