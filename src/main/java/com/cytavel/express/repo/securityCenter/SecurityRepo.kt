/*
 * Requests a video OSS upload token from the security service for a business code, with a
 * synchronous call. It returns the response body, and turns an unsuccessful response, an empty
 * body or any thrown exception into null.
 */
package com.cytavel.express.repo.securityCenter

import com.cytavel.express.repo.network.ExpressNetClient
import com.cytavel.middle.securitycenter.net.request.VideoOSSRequest
import com.cytavel.middle.securitycenter.net.result.OSSTokenResult
import com.cytavel.networking.http.core.HiResponse

object SecurityRepo {
    fun requestOssToken(businessCode: String = "1003"): HiResponse<OSSTokenResult>? {
        return try {
            val response = ExpressNetClient.securityService()
                .getVideoOssToken(
                    VideoOSSRequest(businessCode)
                )
                .execute()
            if (response.isSuccessful) {
                val body = response.body() ?: return null
                body
            } else null
        } catch (e: Exception) {
            // Failures are only printed, so the caller cannot tell a network error from an
            // unsuccessful response.
            e.printStackTrace()
            null
        }
    }
}
