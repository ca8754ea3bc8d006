/*
 * Exposes A/B test lookups to the Sparrow gateway under the service name "galileosdk". "fetch"
 * asks CytaVelAbTest for a result with a timeout and answers from its result callback, while
 * "fetchCache" reads a result synchronously through the application context. Both turn the result
 * into a map with experimentId, versionId, type and optional versionArgs and error keys, and
 * deliver it through serviceEntity.callback. The outer catch calls replyError only while a local
 * replied flag is still false.
 */
package com.cytavel.abtest.sparrow

import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowService("galileosdk")
class AbTestSparrowService : BaseSparrowService() {

    @SparrowMethod("fetch")
    fun fetchAbTestResult(serviceEntity: ServiceEntity) {
        // Set inside the result lambda; if the lambda has already run when a later exception
        // reaches the outer catch, the flag stops a second, error reply.
        var replied = false
        try {
            // A missing or non-String value makes this cast throw, so the outer catch logs it and
            // reports an error to the callback.
            val experimentId = serviceEntity.params["experimentId"] as String
            val defaultVersionId = serviceEntity.params["defaultVersionId"] as String
            // A timeout that is missing or not an Int, including a Long or Double, becomes null
            // here, and 400 is passed instead.
            val timeOut = serviceEntity.params["timeout"] as? Int
            // These safe casts check only that the value is a Map; key and value types are not
            // verified, and a missing entry just passes null on.
            val defaultArgs = serviceEntity.params["defaultArgs"] as? Map<String, String>
            val customVariable = serviceEntity.params["customVariable"] as? Map<String, String>
            val customMetrics = serviceEntity.params["customMetrics"] as? Map<String, String>
            CytaVelAbTest.getInstance().fetchAbTestResult(experimentId, defaultVersionId, timeOut ?: 400, defaultArgs, customVariable, customMetrics) {
                // Failures while building or delivering the reply are only logged here, so they
                // never lead to a replyError call.
                try {
                    val result = hashMapOf<String, Any>()
                    // Null ids become empty strings, while versionArgs and error are left out
                    // entirely when absent, so callers must test for those keys.
                    result["experimentId"] = it.experimentId ?: ""
                    result["versionId"] = it.groupId ?: ""
                    val versionArgs = it.params
                    if (versionArgs != null) {
                        result["versionArgs"] = versionArgs
                    }
                    result["type"] = it.type
                    val errorInfo = it.errorInfo
                    if (errorInfo != null) {
                        val error = hashMapOf<String, Any>()
                        error["code"] = errorInfo.code ?: ""
                        error["message"] = errorInfo.message ?: ""
                        result["error"] = error
                    }
                    replied = true
                    serviceEntity.callback.onCallback(result)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (!replied) replyError(serviceEntity, e)
        }
    }

    @SparrowMethod("fetchCache")
    fun fetchAbTestCacheResult(serviceEntity: ServiceEntity) {
        var replied = false
        try {
            val experimentId = serviceEntity.params["experimentId"] as String
            val defaultVersionId = serviceEntity.params["defaultVersionId"] as String
            val defaultArgs = serviceEntity.params["defaultArgs"] as? Map<String, String>
            val customMetrics = serviceEntity.params["customMetrics"] as? Map<String, String>
            // Synchronous read with no timeout and no customVariable, unlike fetch.
            val result = CytaVelAbTest.getInstance().getAbTestResult(serviceEntity.applicationContext, experimentId, defaultVersionId, defaultArgs, customMetrics)
            val resultMap = hashMapOf<String, Any>()
            resultMap["experimentId"] = result.experimentId ?: ""
            resultMap["versionId"] = result.groupId ?: ""
            val versionArgs = result.params
            if (versionArgs != null) {
                resultMap["versionArgs"] = versionArgs
            }
            resultMap["type"] = result.type
            val errorInfo = result.errorInfo
            if (errorInfo != null) {
                val error = hashMapOf<String, Any>()
                error["code"] = errorInfo.code ?: ""
                error["message"] = errorInfo.message ?: ""
                resultMap["error"] = error
            }
            // Set before onCallback so that a throwing callback is logged below without a second
            // reply through replyError.
            replied = true
            serviceEntity.callback.onCallback(resultMap)
        } catch (e: Exception) {
            e.printStackTrace()
            if (!replied) replyError(serviceEntity, e)
        }
    }

    /**
     * The error code is always an empty string and the message comes from the exception, or is
     * empty if it has none; a failure here is only logged.
     */
    private fun replyError(serviceEntity: ServiceEntity, e: Exception) {
        try {
            val error = hashMapOf<String, Any>()
            error["code"] = ""
            error["message"] = e.message ?: ""
            val resultMap = hashMapOf<String, Any>()
            resultMap["error"] = error
            serviceEntity.callback.onCallback(resultMap)
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
    }

}
