package com.cytavel.abtest.core

import android.annotation.SuppressLint
import android.content.Context
import com.cytavel.abtest.core.api.AbTestRequest
import com.cytavel.abtest.core.api.AbTestResponse
import com.cytavel.abtest.core.api.AbTestService
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.config.HelloABTestConfig
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The A/B client: which group of an experiment the user is in.
 *
 * [fetchAbTestResult] asks the experiment server (within a time limit) and keeps the answer on the
 * device; [getAbTestResult] answers at once from what was kept. Either falls back to the default
 * group the caller gives. What was kept is dropped when the user logs in or out, since groups
 * belong to the user.
 */
class CytaVelAbTest private constructor() {

    companion object {
        private const val PREFS = "cytavel_abtest_results"
        const val ERROR_TIMEOUT = "timeout"
        const val ERROR_FAILED = "failed"

        @SuppressLint("StaticFieldLeak")
        private val INSTANCE = CytaVelAbTest()

        @JvmStatic
        fun getInstance(): CytaVelAbTest = INSTANCE

        @JvmStatic
        fun init(context: Context, config: HelloABTestConfig) {
            INSTANCE.context = context.applicationContext
            INSTANCE.config = config
        }
    }

    private class Kept(val groupId: String?, val params: Map<String, String>?)

    private var context: Context? = null
    private var config: HelloABTestConfig? = null
    private val gson = Gson()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private fun prefs(context: Context?) =
        (context ?: this.context)?.applicationContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun kept(context: Context?, experimentId: String): Kept? {
        val json = prefs(context)?.getString(experimentId, null) ?: return null
        return try {
            gson.fromJson(json, Kept::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private fun keep(experimentId: String, kept: Kept) {
        prefs(null)?.edit()?.putString(experimentId, gson.toJson(kept))?.apply()
    }

    private fun defaultResult(
        experimentId: String,
        defaultVersionId: String,
        defaultArgs: Map<String, String>?,
        error: AbTestResult.ErrorInfo?
    ) = AbTestResult(experimentId, defaultVersionId, defaultArgs, AbTestResult.TYPE_DEFAULT, error)

    /**
     * The user's group of [mainExperimentId] as last fetched, or the default group
     * [subExperimentId] with [defaultArgs] when none was fetched.
     */
    @JvmOverloads
    fun getAbTestResult(
        context: Context?,
        mainExperimentId: String,
        subExperimentId: String,
        defaultArgs: Map<String, String>? = null,
        customMetrics: Map<String, String>? = null
    ): AbTestResult {
        val kept = kept(context, mainExperimentId)
            ?: return defaultResult(mainExperimentId, subExperimentId, defaultArgs, null)
        return AbTestResult(mainExperimentId, kept.groupId ?: subExperimentId, kept.params ?: defaultArgs, AbTestResult.TYPE_CACHE, null)
    }

    /**
     * Asks the server for the user's group of [experimentId] within [timeout] ms; [callback] gets
     * it on the main thread. When the server does not answer in time or fails, the callback gets
     * the group last fetched, or else the default group [defaultVersionId] with [defaultArgs].
     */
    @JvmOverloads
    fun fetchAbTestResult(
        experimentId: String,
        defaultVersionId: String,
        timeout: Int = 400,
        defaultArgs: Map<String, String>? = null,
        customVariable: Map<String, String>? = null,
        customMetrics: Map<String, String>? = null,
        callback: (AbTestResult) -> Unit
    ) {
        val config = config
        val location = config?.getLocationInfo()
        val user = config?.getUserInfo()
        val request = AbTestRequest(
            config?.getAppName(), config?.getEnv(), experimentId, defaultVersionId,
            user?.getUserId(), user?.getPhone(),
            location?.getCityCode(), location?.getAdCode(), location?.getLatitude(), location?.getLongitude(),
            customVariable, customMetrics
        )
        scope.launch {
            var failed = false
            val response: HiResponse<AbTestResponse>? = withTimeoutOrNull(timeout.toLong().coerceAtLeast(1)) {
                try {
                    FetchManager.getInstance().getFetcher(BizTypeEnum.PLATFORM.bizType)
                        .create(AbTestService::class.java).fetch(request).await()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    failed = true
                    null
                }
            }
            val data = response?.takeIf { it.isSuccess }?.data
            val result = if (data != null) {
                val groupId = data.groupId ?: defaultVersionId
                keep(experimentId, Kept(groupId, data.params))
                AbTestResult(experimentId, groupId, data.params ?: defaultArgs, AbTestResult.TYPE_ONLINE, null)
            } else {
                val error = when {
                    response != null -> AbTestResult.ErrorInfo(response.code.toString(), response.msg)
                    failed -> AbTestResult.ErrorInfo(ERROR_FAILED, null)
                    else -> AbTestResult.ErrorInfo(ERROR_TIMEOUT, null)
                }
                val kept = kept(null, experimentId)
                if (kept != null) {
                    AbTestResult(experimentId, kept.groupId ?: defaultVersionId, kept.params ?: defaultArgs, AbTestResult.TYPE_CACHE, error)
                } else {
                    defaultResult(experimentId, defaultVersionId, defaultArgs, error)
                }
            }
            callback(result)
        }
    }

    fun onLogin() {
        prefs(null)?.edit()?.clear()?.apply()
    }

    fun onLogout() {
        prefs(null)?.edit()?.clear()?.apply()
    }
}
