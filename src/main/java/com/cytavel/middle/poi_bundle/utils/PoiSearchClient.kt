package com.cytavel.middle.poi_bundle.utils

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Keyword search of places (POIs) in a city, on the gateway. */
object PoiSearchClient {

    @ActionValue("poi.search")
    class SearchRequest(val keyword: String, val cityCode: String?) : BaseApiModel()

    interface Api {
        @POST
        fun search(@Body request: SearchRequest): Call<HiResponse<List<SearchResultItem>>>
    }

    /** The places matching [keyword] in [cityCode] (any city when null); empty on failure. */
    suspend fun search(keyword: String, cityCode: String?): List<SearchResultItem> {
        if (keyword.isBlank()) return emptyList()
        val response = FetchManager.getInstance().getFetcher(BizTypeEnum.HITCH.bizType).create(Api::class.java)
            .search(SearchRequest(keyword.trim(), cityCode)).await(catchError = true)
        return if (response.isSuccess) response.data ?: emptyList() else emptyList()
    }
}
