/*
 * Sends vehicle position reports and fetches the report-frequency setting over the network,
 * wrapping each response in an ApiResult. Both report methods follow one pattern. They build a
 * request whose action string and productType follow the caller's productType, pick a
 * gateway-specific VehiclePositionService, then suspend on the call. A new service proxy is
 * obtained from FetchManager on every call, and nothing is cached between calls.
 */
package com.cytavel.vehiclelocation

import com.cytavel.eco.data.model.ApiResult
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.await
import com.cytavel.vehiclelocation.model.VehicleBusinessBizType
import com.cytavel.vehiclelocation.model.VehicleCommonPositionReportReq
import com.cytavel.vehiclelocation.model.VehicleOrderPositionReportReq
import com.cytavel.vehiclelocation.model.VehiclePositionFrequency
import com.cytavel.vehiclelocation.model.VehiclePositionFrequencyRequest
import com.cytavel.vehiclelocation.model.VehiclePositionMode
import com.cytavel.vehiclelocation.model.VehiclePositionReqResult

object VehiclePositionRepository {

    /**
     * 记录无订单的车辆位置信息
     * 产品类型 1 走拼车网关，其余走出租车网关
     */
    suspend fun recordCommonPosition(
        @VehicleBusinessBizType.TYPE productType: Int,
        array: List<VehiclePositionMode>
    ): ApiResult<VehiclePositionReqResult> {
        val request = VehicleCommonPositionReportReq().apply {
            // Only 1 and 2 set an action. For any other productType the request keeps whatever
            // action it was constructed with, yet still carries that productType.
            when (productType) {
                1 -> action = "hitch.driver.recordNoJoueryPosition"
                2 -> action = "taxi.driver.recordNoJoueryPosition"
            }
            this.productType = productType
            this.array = array
        }

        // Gateway choice is separate from the action switch: only 1 goes to HITCH, so 2 and every
        // other value, e.g. 3, reach ECOTAXI.
        val api = if (productType == 1) {
            FetchManager.getInstance().getFetcher(
                BizTypeEnum.HITCH.bizType
            ).create(
                VehiclePositionService::class.java
            )
        } else {
            FetchManager.getInstance().getFetcher(
                BizTypeEnum.ECOTAXI.bizType
            ).create(
                VehiclePositionService::class.java
            )
        }
        // The awaited response, requested with catchError = true, is converted by ApiResult.result
        // into the value callers receive.
        return ApiResult.result(api.recordCommonPosition(request).await(catchError = true))
    }

    /**
     * 位置上报频率调整接口
     *
     */
    suspend fun getPositionFrequencyConfig(request: VehiclePositionFrequencyRequest): ApiResult<VehiclePositionFrequency> {
        // Always uses the ECOTAXI gateway, whatever the request holds.
        return ApiResult.result(FetchManager.getInstance().getFetcher(BizTypeEnum.ECOTAXI.bizType).create(
            VehiclePositionService::class.java).getPositionFrequencyConfig(request).await(catchError = true))
    }

    /**
     * 记录订单车辆位置信息
     * 产品类型 1 走拼车网关，其余走出租车网关
     */
    suspend fun recordOrderPosition(
        @VehicleBusinessBizType.TYPE productType: Int,
        array: List<VehiclePositionMode>
    ): ApiResult<VehiclePositionReqResult> {
        val request = VehicleOrderPositionReportReq().apply {
            // Same action rule as the no-order report but with the recordPosition variants, so
            // other productType values set no action.
            when (productType) {
                1 -> action = "hitch.driver.recordPosition"
                2 -> action = "taxi.driver.recordPosition"
            }
            this.productType = productType
            this.array = array
        }

        // Same routing as recordCommonPosition: 1 selects HITCH, anything else ECOTAXI.
        val api = if (productType == 1) {
            FetchManager.getInstance().getFetcher(
                BizTypeEnum.HITCH.bizType
            ).create(
                VehiclePositionService::class.java
            )
        } else {
            FetchManager.getInstance().getFetcher(
                BizTypeEnum.ECOTAXI.bizType
            ).create(
                VehiclePositionService::class.java
            )
        }
        return ApiResult.result(api.recordOrderPosition(request).await(catchError = true))
    }
}
