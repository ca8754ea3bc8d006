package com.cytavel.hitch.business.searchaddress.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.HiResponse
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import java.io.Serializable

/** The cities where the hitch service runs, for a search of [searchType]; [startCityCode] the trip's start city. */
@ActionValue("hitch.common.openCityList")
class HitchOpenCityListRequest(var searchType: Int, var startCityCode: String?) : HitchApiModel()

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchOpenCityList : Serializable {
    var cityList: List<CityInfo>? = null
    var hotCityList: List<CityInfo>? = null
}

interface HitchOpenCityService {
    @POST
    fun getOpenCities(@Body request: HitchOpenCityListRequest): Call<HiResponse<HitchOpenCityList>>
}
