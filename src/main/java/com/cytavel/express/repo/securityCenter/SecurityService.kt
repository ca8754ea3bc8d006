package com.cytavel.express.repo.securityCenter

import com.cytavel.middle.securitycenter.net.request.VideoOSSRequest
import com.cytavel.middle.securitycenter.net.result.OSSTokenResult
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface SecurityService {
    /** A token to upload a file (photo, video) to the object store. */
    @POST
    fun getVideoOssToken(@Body request: VideoOSSRequest): Call<HiResponse<OSSTokenResult>>
}
