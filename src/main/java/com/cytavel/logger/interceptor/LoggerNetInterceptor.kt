package com.cytavel.logger.interceptor

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each HTTP call (method, URL, status and time) in debuggable builds.
 */
class LoggerNetInterceptor(context: Context) : Interceptor {

    private val enabled = (context.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE != 0

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!enabled) return chain.proceed(request)
        val start = System.currentTimeMillis()
        val response = chain.proceed(request)
        Log.d(TAG, "${request.method()} ${request.url()} -> ${response.code()} (${System.currentTimeMillis() - start} ms)")
        return response
    }

    companion object {
        private const val TAG = "NetLogger"
    }
}
