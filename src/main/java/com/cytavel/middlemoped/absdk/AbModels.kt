package com.cytavel.middlemoped.absdk

import com.cytavel.gateway.enviroment.BackendSetting
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.NetworkingProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** An A/B experiment the app asks about: which version of [experimentId] the user [key] is in. */
data class AbRequest(
    val appId: String,
    val experimentId: String,
    val key: String,
    val defaultVersionId: String,
    val extraParams: Map<String, String>? = null,
    val metricsInfo: Map<String, String>? = null
)

/** The version of an experiment the user is in, with its arguments. */
data class AbResult(
    var experimentId: String? = null,
    var versionId: String? = null,
    var versionArgs: Map<String, String>? = null
)

/** The signed request the experiment service reads. */
@ActionValue("galileo.ab.result")
class Request(
    val appId: String,
    val experimentId: String,
    val key: String,
    val defaultVersionId: String,
    val timestamp: Long,
    val sign: String?,
    val extraParams: Map<String, String>?,
    val experimentExtraParams: Map<String, String>?
) : BaseApiModel() {
    var abVersion: String? = null
}

interface AbService {
    @POST
    fun getAbTestResult(@Body request: Request): Call<HiResponse<AbResult>>
}

/** The experiment service of the environment [envTag] (reached through the backend setting). */
class GalileoAbSdkServiceProvider(private val envTag: String) : NetworkingProvider() {
    override fun url(): String = BackendSetting.url() + "/galileo"
}

/** Hears the version of an experiment (null when it could not be had). */
interface OnResult {
    fun onResult(result: AbResult?)
}

/** Passes the service's answer on to [onResult]: its data when it succeeded, else null. */
class GetAbTestResultCallback(private val onResult: OnResult) : Callback<HiResponse<AbResult>> {
    override fun onResponse(call: Call<HiResponse<AbResult>>, response: Response<HiResponse<AbResult>>) {
        val body = response.body()
        onResult.onResult(if (response.isSuccessful && body != null && body.isSuccess) body.data else null)
    }

    override fun onFailure(call: Call<HiResponse<AbResult>>, t: Throwable) {
        onResult.onResult(null)
    }
}
