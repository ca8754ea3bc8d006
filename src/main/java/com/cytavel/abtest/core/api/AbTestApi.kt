package com.cytavel.abtest.core.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Asks the experiment server which group of an experiment the user is in.
 */
@ActionValue("platform.abtest.fetch")
class AbTestRequest(
    val appName: String?,
    val env: String?,
    val experimentId: String,
    val defaultVersionId: String,
    val userId: String?,
    val phone: String?,
    val cityCode: String?,
    val adCode: String?,
    val lat: Double?,
    val lng: Double?,
    val customVariable: Map<String, String>?,
    val customMetrics: Map<String, String>?
) : BaseApiModel()

/** The user's group of the experiment and its parameters. */
class AbTestResponse(
    val experimentId: String? = null,
    val groupId: String? = null,
    val params: Map<String, String>? = null
)

interface AbTestService {
    @POST
    fun fetch(@Body request: AbTestRequest): Call<HiResponse<AbTestResponse>>
}
