package com.cytavel.versionupdate.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.versionupdate.entity.UpdateInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Asks whether a newer version of the app is out: the app's version, channel, system and where the
 * user is, and the check's own parameters (HelloAppUpdate.param).
 */
@ActionValue("app.version.check")
class UpdateCheckRequest(
    val appVersion: String?,
    val sourceId: String?,
    val cityCode: String?,
    val adCode: String?,
    val cityGuid: String?,
    val params: Map<String, String>
) : BaseApiModel()

interface AppUpdateService {
    /** The newer version, or no data when the app is the newest. */
    @POST("check")
    fun check(@Body request: UpdateCheckRequest): Call<HiResponse<UpdateInfo?>>
}
