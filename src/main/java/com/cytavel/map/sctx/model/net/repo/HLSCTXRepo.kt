package com.cytavel.map.sctx.model.net.repo

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.map.sctx.model.net.api.HLDriverUpdateRouteRequest
import com.cytavel.map.sctx.model.net.api.HLDriverUploadPositionRequest
import com.cytavel.map.sctx.model.net.api.HLPaxUploadPositionRequest
import com.cytavel.map.sctx.model.position.HLPaxPositionResponse
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The app's shared-trip (SCTX) service, on the hitch gateway. */
object HLSCTXRepo {
    private fun service() = FetchManager.getInstance().getFetcher(BizTypeEnum.HITCH.bizType).create(HLSCTXService::class.java)

    suspend fun uploadPaxPosition(request: HLPaxUploadPositionRequest): HLSCTXResult<HLPaxPositionResponse> =
        HLSCTXResult.of(service().uploadPaxPosition(request).await(catchError = true))

    suspend fun updateRoute(request: HLDriverUpdateRouteRequest): HLSCTXResult<Any?> =
        HLSCTXResult.of(service().updateRoute(request).await(catchError = true))

    suspend fun uploadDriverPosition(request: HLDriverUploadPositionRequest): HLSCTXResult<Any?> =
        HLSCTXResult.of(service().uploadDriverPosition(request).await(catchError = true))
}

/**
 * A service answer: [isSuccess] when it answered code 0, [isApiFailed] when it answered with a
 * failure code (not when it could not be reached or read).
 */
class HLSCTXResult<T>(val code: Int, val msg: String?, val data: T?) {
    val isSuccess: Boolean get() = code == HiResponse.CODE_SUCCESS
    val isApiFailed: Boolean get() = !isSuccess && code != HiResponse.CODE_NETWORK_ERROR && code != HiResponse.CODE_PARSE_ERROR

    companion object {
        fun <T> of(response: HiResponse<T>): HLSCTXResult<T> = HLSCTXResult(response.code, response.msg, response.data)
    }
}

interface HLSCTXService {
    @POST
    fun uploadPaxPosition(@Body request: HLPaxUploadPositionRequest): Call<HiResponse<HLPaxPositionResponse>>

    @POST
    fun updateRoute(@Body request: HLDriverUpdateRouteRequest): Call<HiResponse<Any?>>

    @POST
    fun uploadDriverPosition(@Body request: HLDriverUploadPositionRequest): Call<HiResponse<Any?>>
}
