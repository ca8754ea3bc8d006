package com.cytavel.networking.http.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.gateway.enviroment.BackendSetting
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor

/**
 * Entry of the gateway client: [init] takes the app's [Config] once at start; [build] and [createRetrofit] make clients
 * for a base URL. Every base URL goes through [BackendSetting], so all calls reach the configured backend.
 */
class Fetch private constructor() {

    companion object {

        @Volatile
        private var config: Config = Config()

        @Volatile
        private var baseClient: OkHttpClient? = null

        /** Gson as the gateway reads and writes bodies; Kotlin's property delegates are no part of a body. */
        @JvmStatic
        val gson: Gson = GsonBuilder()
            .setExclusionStrategies(object : ExclusionStrategy {
                override fun shouldSkipField(f: FieldAttributes): Boolean = f.name.endsWith("\$delegate")
                override fun shouldSkipClass(clazz: Class<*>?): Boolean = false
            })
            .create()

        /** Runs Retrofit callbacks on the main thread, as the app's screens expect. */
        internal val mainThread: Executor = object : Executor {
            private val handler = Handler(Looper.getMainLooper())
            override fun execute(command: Runnable) {
                handler.post(command)
            }
        }

        @JvmStatic
        fun init(context: Context, config: Config) {
            FetchProxy.setContext(context)
            this.config = config
            baseClient = null
        }

        @JvmStatic
        fun config(): Config = config

        /** The app's OkHttp client with the interceptors of the [Config]. */
        @JvmStatic
        fun okHttpClient(): OkHttpClient {
            baseClient?.let { return it }
            synchronized(this) {
                baseClient?.let { return it }
                val builder = (config.okHttpClient ?: OkHttpClient()).newBuilder()
                config.interceptors.forEach { builder.addInterceptor(it) }
                return builder.build().also { baseClient = it }
            }
        }

        /** A gateway client for the provider's base URL. */
        @JvmStatic
        fun build(provider: NetworkingProvider): Fetcher {
            return Fetcher(BackendSetting.resolve(provider.url()), okHttpClient())
        }

        /** A plain Retrofit for the provider's base URL (for libraries that declare their own paths). */
        @JvmStatic
        fun createRetrofit(provider: NetworkingProvider): Retrofit {
            return retrofit(BackendSetting.resolve(provider.url()), okHttpClient())
        }

        internal fun retrofit(baseUrl: String, client: OkHttpClient): Retrofit {
            return Retrofit.Builder()
                .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
                .client(client)
                .callbackExecutor(mainThread)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
        }

        /** The app's version name, sent with every request. */
        internal fun appVersion(): String? {
            val context = FetchProxy.getContext() ?: return null
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: Exception) {
                null
            }
        }
    }
}
