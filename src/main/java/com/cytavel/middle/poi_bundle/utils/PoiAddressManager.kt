package com.cytavel.middle.poi_bundle.utils

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressResponse
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The user's common addresses (home, company, starred) on the gateway. */
class PoiAddressManager {

    @ActionValue("poi.commonAddress.get")
    class GetRequest : BaseApiModel()

    /** Sets the address of [type] (3 home, 4 company); a null address clears it. */
    @ActionValue("poi.commonAddress.save")
    class SaveRequest(val type: Int, val address: PoiCommonAddressInfo?) : BaseApiModel()

    @ActionValue("poi.commonAddress.saveAll")
    class SaveAllRequest(val homeAddress: PoiCommonAddressInfo?, val companyAddress: PoiCommonAddressInfo?) : BaseApiModel()

    interface Api {
        @MustLogin
        @POST
        fun get(@Body request: GetRequest): Call<HiResponse<PoiCommonAddressResponse>>

        @MustLogin
        @POST
        fun save(@Body request: SaveRequest): Call<HiResponse<EmptyData>>

        @MustLogin
        @POST
        fun saveAll(@Body request: SaveAllRequest): Call<HiResponse<EmptyData>>
    }

    private fun api(): Api = FetchManager.getInstance().getFetcher(BizTypeEnum.HITCH.bizType).create(Api::class.java)

    /** Loads the user's common addresses; [onResult] gets them, or null when they could not be had. */
    suspend fun fetchCommonAddress(onResult: (PoiCommonAddressResponse?) -> Unit) {
        val response = api().get(GetRequest()).await(catchError = true)
        onResult(if (response.isSuccess) response.data ?: PoiCommonAddressResponse() else null)
    }

    /** Saves the address of [type]; true when the gateway took it. */
    suspend fun saveCommonAddress(type: SearchType, address: PoiCommonAddressInfo?): Boolean =
        api().save(SaveRequest(type.type, address)).await(catchError = true).isSuccess

    /** Saves home and company together; true when the gateway took them. */
    suspend fun saveCommonAddresses(addresses: PoiCommonAddressResponse): Boolean =
        api().saveAll(SaveAllRequest(addresses.homeAddress, addresses.companyAddress)).await(catchError = true).isSuccess
}
