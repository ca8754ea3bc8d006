@file:JvmName("KotlinExtensions")

package com.cytavel.networking.http.core

import com.cytavel.networking.http.core.callback.ApiCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Sends the gateway call and suspends until it is answered.
 * A call that does not get through (or gets no readable HTTP answer) gives code [HiResponse.CODE_NETWORK_ERROR];
 * an answer that cannot be read throws, unless [catchError] is set or a [callback] is given, which turn it into code
 * [HiResponse.CODE_PARSE_ERROR]. Every failure is also told to the [callback] on the main thread.
 */
suspend fun <T> Call<HiResponse<T>>.await(callback: ApiCallback? = null, catchError: Boolean = false): HiResponse<T> {
    val response: HiResponse<T> = try {
        awaitResponseOf(this)
    } catch (e: CancellationException) {
        throw e
    } catch (e: IOException) {
        HiResponse(HiResponse.CODE_NETWORK_ERROR, null, null)
    } catch (e: Exception) {
        if (catchError || callback != null) HiResponse(HiResponse.CODE_PARSE_ERROR, e.message, null) else throw e
    }
    if (!response.isSuccess && callback != null) {
        withContext(Dispatchers.Main) {
            if (response.isTokenInvalid) {
                callback.notLoginOrTokenInvalid()
            } else {
                callback.onApiFailed(response.code, response.msg)
            }
        }
    }
    return response
}

private suspend fun <T> awaitResponseOf(call: Call<HiResponse<T>>): HiResponse<T> =
    suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback<HiResponse<T>> {
            override fun onResponse(call: Call<HiResponse<T>>, response: Response<HiResponse<T>>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    continuation.resume(body)
                } else {
                    continuation.resume(HiResponse(HiResponse.CODE_NETWORK_ERROR, null, null))
                }
            }

            override fun onFailure(call: Call<HiResponse<T>>, t: Throwable) {
                continuation.resumeWithException(t)
            }
        })
    }
