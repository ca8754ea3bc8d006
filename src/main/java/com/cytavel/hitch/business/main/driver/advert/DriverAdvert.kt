package com.cytavel.hitch.business.main.driver.advert

import com.cytavel.gateway.FetchManager
import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import java.io.Serializable

/** The driver home's promotions by place ([position]): the coupon banner, the red envelope, the spring award. */
@ActionValue("hitch.market.driverAdvert")
class DriverAdvertRequest(val position: String) : HitchApiModel()

/** One promotion: its texts, picture and link; nothing to show when [title] and [imageUrl] are both empty. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverAdvert : Serializable {
    var title: String? = null
    var content: String? = null
    var imageUrl: String? = null
    var buttonText: String? = null
    var jumpUrl: String? = null

    fun isEmpty(): Boolean = title.isNullOrEmpty() && imageUrl.isNullOrEmpty()
}

interface DriverAdvertService {
    @POST
    fun load(@Body request: DriverAdvertRequest): Call<HiResponse<DriverAdvert>>
}

internal object DriverAdvertLoader {
    const val POSITION_COUPON_BANNER = "driver_coupon_banner"
    const val POSITION_RED_ENVELOPE = "driver_red_envelope"
    const val POSITION_SPRING_AWARD = "driver_spring_award"

    /** The promotion of [position], or null when there is none. */
    suspend fun load(position: String): DriverAdvert? {
        val response = FetchManager.getInstance().getFetcher("hitch").create(DriverAdvertService::class.java)
            .load(DriverAdvertRequest(position)).await(catchError = true)
        return response.data?.takeIf { response.isSuccess && !it.isEmpty() }
    }
}
