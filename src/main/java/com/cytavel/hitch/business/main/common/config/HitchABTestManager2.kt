package com.cytavel.hitch.business.main.common.config

import com.cytavel.hitch.business.main.common.model.api.AbTestResultRequest
import com.cytavel.hitch.business.main.common.model.entity.AbTestResult
import com.cytavel.networking.http.core.await
import java.util.concurrent.ConcurrentHashMap

/**
 * The user's groups in the platform experiments (experiment key and layer key). A fetched group is
 * kept for the process; before that, or when the fetch fails, the result has empty keys.
 */
object HitchABTestManager2 {

    private val results = ConcurrentHashMap<String, AbTestResult>()

    @Volatile
    private var carLifeHit = false

    /** Asks the server for the group and keeps it. */
    suspend fun fetchAbTestResult(experimentKey: String, layerKey: String): AbTestResult {
        val response = HitchConfigNet.service.getAbTestResult(AbTestResultRequest().apply {
            this.experimentKey = experimentKey
            this.layerKey = layerKey
        }).await(catchError = true)
        val result = response.data?.takeIf { response.isSuccess } ?: return getAbTestResult(experimentKey, layerKey)
        results[experimentKey + "/" + layerKey] = result
        return result
    }

    /** The group fetched before (empty keys when none was). */
    fun getAbTestResult(experimentKey: String, layerKey: String): AbTestResult =
        results[experimentKey + "/" + layerKey] ?: AbTestResult()

    /** Whether the user is in the car-life group of its experiment. */
    fun setCarLifeHit(hit: Boolean) {
        carLifeHit = hit
    }

    fun isCarLifeHit(): Boolean = carLifeHit
}
