package com.cytavel.networking.http.core

import android.text.TextUtils
import com.cytavel.gateway.enviroment.BackendSetting
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url
import retrofit2.support.MustLogin
import java.io.IOException
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap

/**
 * The gateway client of one base URL. Its service interfaces declare `@POST` calls without a path: each call posts its
 * `@Body` (as JSON, with the action of its [ActionValue] and the token, system code, app version and sys tag of the
 * [Config] where the body left them empty) to the base URL, or to the `@Url` argument if there is one. Return types
 * are those of Retrofit's call adapters (Call, RxJava 2 Observable, Deferred); bodies are read by Gson.
 * A `@MustLogin` call while no token is known is not sent; it answers code [MustLogin.NOT_LOGIN_CODE].
 */
class Fetcher internal constructor(val baseUrl: String, val client: OkHttpClient) {

    private val retrofit: Retrofit = Fetch.retrofit(baseUrl, client)
    private val methods = ConcurrentHashMap<Method, GatewayMethod>()

    @Suppress("UNCHECKED_CAST")
    fun <T> create(service: Class<T>): T {
        require(service.isInterface) { "API declarations must be interfaces." }
        return Proxy.newProxyInstance(service.classLoader, arrayOf(service), InvocationHandler { proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                return@InvocationHandler when (method.name) {
                    "equals" -> proxy === args?.get(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> "Gateway client of ${service.name} at $baseUrl"
                }
            }
            methods.getOrPut(method) { GatewayMethod(method) }.invoke(args ?: emptyArray())
        }) as T
    }

    private inner class GatewayMethod(method: Method) {
        private val mustLogin = method.isAnnotationPresent(MustLogin::class.java)
        private var bodyIndex = -1
        private var urlIndex = -1
        private val adapter: retrofit2.CallAdapter<Any?, Any?>
        private val converter: Converter<ResponseBody, Any?>

        init {
            require(method.isAnnotationPresent(POST::class.java)) { "${method.name}: a gateway call is a @POST" }
            method.parameterAnnotations.forEachIndexed { index, annotations ->
                annotations.forEach {
                    when (it) {
                        is Body -> bodyIndex = index
                        is Url -> urlIndex = index
                    }
                }
            }
            @Suppress("UNCHECKED_CAST")
            adapter = retrofit.callAdapter(method.genericReturnType, method.annotations) as retrofit2.CallAdapter<Any?, Any?>
            converter = retrofit.responseBodyConverter(adapter.responseType(), method.annotations)
        }

        fun invoke(args: Array<Any?>): Any? {
            val url = if (urlIndex >= 0) BackendSetting.resolve(args[urlIndex] as String?) else baseUrl
            val body = if (bodyIndex >= 0) args[bodyIndex] else null
            return adapter.adapt(GatewayCall(url, requestJson(body), mustLogin, converter))
        }
    }

    /** The body as the gateway reads it: the object's fields, completed from the app's [Config]. */
    private fun requestJson(body: Any?): JsonElement {
        val json = if (body == null) JsonObject() else Fetch.gson.toJsonTree(body)
        if (json is JsonObject) {
            val config = Fetch.config()
            if (body != null && !json.has("action")) {
                body.javaClass.getAnnotation(ActionValue::class.java)?.let { json.addProperty("action", it.value) }
            }
            fillIfEmpty(json, "token", config.authInfoProvider?.getToken())
            fillIfEmpty(json, "systemCode", config.systemCode)
            fillIfEmpty(json, "version", Fetch.appVersion())
            fillIfEmpty(json, "__sysTag", config.sysTag)
        }
        return json
    }

    private fun fillIfEmpty(json: JsonObject, name: String, value: String?) {
        if (TextUtils.isEmpty(value)) return
        val present = json.get(name)
        if (present == null || present.isJsonNull || (present.isJsonPrimitive && present.asString.isEmpty())) {
            json.addProperty(name, value)
        }
    }

    /** One gateway call (a retrofit2.Call, so that Retrofit's call adapters can wrap it). */
    private inner class GatewayCall(
        private val url: String,
        private val json: JsonElement,
        private val mustLogin: Boolean,
        private val converter: Converter<ResponseBody, Any?>
    ) : Call<Any?> {

        private val action: String? =
            (json as? JsonObject)?.get("action")?.takeIf { it.isJsonPrimitive }?.asString
        private val request: Request = Request.Builder()
            .url(HttpUrl.get(url))
            .post(RequestBody.create(JSON, json.toString()))
            .build()

        @Volatile
        private var rawCall: okhttp3.Call? = null

        @Volatile
        private var executed = false

        @Volatile
        private var canceled = false

        private fun notLoggedIn(): Boolean {
            if (!mustLogin) return false
            val token = (json as? JsonObject)?.get("token")?.takeIf { it.isJsonPrimitive }?.asString
            return TextUtils.isEmpty(token)
        }

        private fun notLoggedInResponse(): Response<Any?> {
            val body = JsonObject().apply {
                addProperty("code", MustLogin.NOT_LOGIN_CODE)
                addProperty("msg", "请先登录")
            }
            return Response.success(converter.convert(ResponseBody.create(JSON, body.toString())))
        }

        private fun newRawCall(): okhttp3.Call = client.newCall(request).also { rawCall = it; if (canceled) it.cancel() }

        override fun execute(): Response<Any?> {
            synchronized(this) {
                check(!executed) { "Already executed." }
                executed = true
            }
            if (notLoggedIn()) return notLoggedInResponse()
            val start = System.currentTimeMillis()
            return parse(newRawCall().execute(), start)
        }

        override fun enqueue(callback: Callback<Any?>) {
            synchronized(this) {
                check(!executed) { "Already executed." }
                executed = true
            }
            if (notLoggedIn()) {
                client.dispatcher().executorService().execute {
                    val response = try {
                        notLoggedInResponse()
                    } catch (e: Throwable) {
                        callback.onFailure(this, e)
                        return@execute
                    }
                    callback.onResponse(this, response)
                }
                return
            }
            val start = System.currentTimeMillis()
            newRawCall().enqueue(object : okhttp3.Callback {
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    callback.onFailure(this@GatewayCall, e)
                }

                override fun onResponse(call: okhttp3.Call, rawResponse: okhttp3.Response) {
                    val response = try {
                        parse(rawResponse, start)
                    } catch (e: Throwable) {
                        callback.onFailure(this@GatewayCall, e)
                        return
                    }
                    callback.onResponse(this@GatewayCall, response)
                }
            })
        }

        private fun parse(rawResponse: okhttp3.Response, start: Long): Response<Any?> {
            val text = rawResponse.body()?.use { it.string() } ?: ""
            val stripped = rawResponse.newBuilder().body(ResponseBody.create(JSON, "")).build()
            var code: String? = null
            var msg: String? = null
            try {
                val element = JsonParser.parseString(text)
                if (element.isJsonObject) {
                    code = element.asJsonObject.get("code")?.takeIf { it.isJsonPrimitive }?.asString
                    msg = element.asJsonObject.get("msg")?.takeIf { it.isJsonPrimitive }?.asString
                }
            } catch (e: Exception) {
                // not JSON: no code or message to report
            }
            FetchProxy.notifyResponse(stripped, action, code, msg, System.currentTimeMillis() - start)
            if (!rawResponse.isSuccessful) {
                return Response.error(ResponseBody.create(JSON, text), stripped)
            }
            return Response.success(converter.convert(ResponseBody.create(JSON, text)), stripped)
        }

        override fun isExecuted(): Boolean = executed

        override fun cancel() {
            canceled = true
            rawCall?.cancel()
        }

        override fun isCanceled(): Boolean = canceled || rawCall?.isCanceled == true

        override fun clone(): Call<Any?> = GatewayCall(url, json, mustLogin, converter)

        override fun request(): Request = request

        override fun timeout(): Timeout = rawCall?.timeout() ?: Timeout.NONE
    }

    companion object {
        private val JSON: MediaType = MediaType.get("application/json; charset=utf-8")
    }
}
