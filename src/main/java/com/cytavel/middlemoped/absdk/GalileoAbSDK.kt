/*
 * Calls a remote A/B test service. Each request is timestamped, signed with an MD5 digest of its
 * key fields and sent through a service interface built once from Fetch. The suspend overload
 * awaits the reply and returns its data only on success. The OnResult overload enqueues the call
 * and reports through GetAbTestResultCallback, and the lambda overload wraps its function in an
 * OnResult and delegates to it. Both main overloads build the request the same way, so any change
 * to the signed fields or to the inner request must be made in both.
 */
package com.cytavel.middlemoped.absdk

import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.await

class GalileoAbSDK(envTag: String) {
    private val abService: AbService

    init {
        // envTag reaches only the service provider given to Fetch.build; the created service is
        // reused for every call on this instance.
        val builder = Fetch.build(GalileoAbSdkServiceProvider(envTag))
        abService = builder.create(AbService::class.java)
    }

    suspend fun getAbTestResult(request: AbRequest): AbResult? {
        // One timestamp is both signed and sent in the request, so reading the clock a second time
        // could make the two differ.
        val timeStamp = System.currentTimeMillis()
        val appId = request.appId
        val experimentId = request.experimentId
        val key = request.key
        val defaultVersionId = request.defaultVersionId
        val extraParams = request.extraParams
        // This is null when metricsInfo is null, and the null is passed on to the request as is.
        val experimentExtraParams = request.metricsInfo?.toMap()
        // Signature over the request fields, the timestamp and the salt
        val content = "appId=${request.appId}" +
            "&experimentId=${request.experimentId}" +
            "&key=${request.key}" +
            "&defaultVersionId=${request.defaultVersionId}" +
            "&timestamp=$timeStamp" +
            "&salt=YOUR_SIGN_SALT"
        val sign = MD5Utils.encode(content)
        val innerRequest = com.cytavel.middlemoped.absdk.Request(
            appId,
            experimentId,
            key,
            defaultVersionId,
            timeStamp,
            sign,
            extraParams,
            experimentExtraParams,
        )
        innerRequest.abVersion = innerRequest.version
        innerRequest.__sysTag = "soa"
        val call = abService.getAbTestResult(innerRequest)
        val response = call.await()
        // Any response with isSuccess false yields null, the same as a success whose data is null.
        return if (response.isSuccess) response.data else null
    }

    fun getAbTestResult(request: AbRequest, onResult: OnResult) {
        val timeStamp = System.currentTimeMillis()
        val appId = request.appId
        val experimentId = request.experimentId
        val key = request.key
        val defaultVersionId = request.defaultVersionId
        val extraParams = request.extraParams
        val experimentExtraParams = request.metricsInfo?.toMap()
        // Signature over the request fields, the timestamp and the salt
        val content = "appId=${request.appId}" +
            "&experimentId=${request.experimentId}" +
            "&key=${request.key}" +
            "&defaultVersionId=${request.defaultVersionId}" +
            "&timestamp=$timeStamp" +
            "&salt=YOUR_SIGN_SALT"
        val sign = MD5Utils.encode(content)
        val innerRequest = com.cytavel.middlemoped.absdk.Request(
            appId,
            experimentId,
            key,
            defaultVersionId,
            timeStamp,
            sign,
            extraParams,
            experimentExtraParams,
        )
        innerRequest.abVersion = innerRequest.version
        innerRequest.__sysTag = "soa"
        // Returns at once; onResult is called later through GetAbTestResultCallback.
        abService.getAbTestResult(innerRequest).enqueue(GetAbTestResultCallback(onResult))
    }

    fun getAbTestResult(request: AbRequest, onResult: (AbResult?) -> Unit) {
        getAbTestResult(request, object : OnResult {
            override fun onResult(result: AbResult?) {
                onResult.invoke(result)
            }
        })
    }
}
