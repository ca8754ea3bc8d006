/*
 * Turns on OkHttp request monitoring once a config is set, and otherwise passes every request
 * through unchanged. Each monitored call gets a random cReqId header and is timed. The outcome and
 * the shared weak-network flag in NetMonitorManager decide whether to start a ping check. apm then
 * combines request headers, HTTP and body codes and probe-event timings into a NetMonitorBean. It
 * flattens that bean, plus the latest ping results, into a map sent as the "quatazo_apm" UBT
 * event.
 */
package com.quatazo.library.net

import android.text.TextUtils
import android.util.Log

import com.blankj.utilcode.util.GsonUtils
import com.quatazo.library.net.model.entity.NetMonitorConfigEntity
import com.quatazo.library.ubt.QuataZoBaseUbtHelper
import com.cytavel.apm.matrix.bean.NetMonitorBean
import com.cytavel.apm.matrix.bean.ProbeEventEntity
import com.cytavel.apm.matrix.listener.ProbeEventListener
import com.cytavel.publicbundle.logger.Logger

import java.io.IOException
import java.util.UUID

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * 网络监控拦截器
 */
class NetMonitorInterceptor : Interceptor {

    /**
     * Null until setMonitorConfigEntity is called, and while null intercept does no monitoring or
     * reporting.
     */
    private var mConfigEntity: NetMonitorConfigEntity? = null

    fun setMonitorConfigEntity(configEntity: NetMonitorConfigEntity) {
        this.mConfigEntity = configEntity
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest = chain.request()
        // Read once into a local so one call uses a single config even if setMonitorConfigEntity
        // replaces it meanwhile.
        val config = mConfigEntity
        // 没有配置时不做监控，直接放行
        if (config == null) {
            return chain.proceed(originalRequest)
        }

        // A new value per call, and the same value is sent as a header and reported under
        // "cReqId".
        val cReqId = UUID.randomUUID().toString()

        val newRequest: Request
        val url = originalRequest.url().newBuilder().build()
        val urlStr = url.url().toString()
        var response: Response? = null
        try {

            // Removing first leaves exactly one cReqId header even if the caller already set one.
            newRequest = originalRequest
                .newBuilder()
                .url(url)
                .removeHeader("cReqId")
                .addHeader("cReqId", cReqId)
                .build()
            Logger.log(
                TAG, String.format(
                    "====>Sending request %s on %s%n%s",
                    newRequest.url(), chain.connection(), newRequest.headers()
                )
            )
            // nanoTime is monotonic, and costTime is in milliseconds as a Double, e.g. 250000000
            // ns / 1e6 = 250.0.
            val startNanos = System.nanoTime()
            response = chain.proceed(newRequest)

            //检测网络是否达标了，耗时过长或者请求失败，则需要ping，然后检测网络是否很差之类
            val endNanos = System.nanoTime()
            val costTime = (endNanos - startNanos) / 1e6

            // While flagged weak, only a successful call faster than timeOut95 starts a re-check,
            // which can clear the flag. Otherwise a failed call or one slower than timeOut95
            // starts one, e.g. timeOut95 1000 and costTime 1200.0. monitor itself drops calls
            // while a run is active or inside checkMonitorTime.
            if (NetMonitorManager.mIsWeakNetwork) {
                //如果时觉得是网络很差了，只有请求都成功，并且在一定时间内才ping
                if (response.isSuccessful && costTime < config.timeOut95) {
                    NetMonitorManager.monitor(config)
                }
            } else {
                if (!response.isSuccessful || costTime > config.timeOut95) {
                    NetMonitorManager.monitor(config)
                }
            }


            // isSuccess is true here even for HTTP error codes, so the state becomes "success" or
            // "businessFailure" from the body code alone.
            apm(urlStr, cReqId, true, originalRequest, response)

            Logger.log(
                TAG, String.format(
                    "====>Received response for %s in %.1fms%n%s", response.request()
                        .url(), costTime, response.headers()
                )
            )
            return response
        } catch (e: IOException) {
            NetMonitorManager.monitor(config)
            apm(urlStr, cReqId, false, originalRequest, response, e)
            e.printStackTrace()
            response?.close()
            throw e
        } catch (e: Exception) {
            NetMonitorManager.monitor(config)
            apm(urlStr, cReqId, false, originalRequest, response, e)
            e.printStackTrace()
            response?.close()
            return chain.proceed(originalRequest)
        }
        return chain.proceed(originalRequest)
    }

    private fun apm(
        url: String,
        cReqId: String,
        isSuccess: Boolean,
        originalRequest: Request,
        response: Response?,
        exception: Exception? = null
    ) {
        val action = originalRequest.header("inner_action")
        val startTime = originalRequest.header("inner_start_time")
        // inner_start_time is read as epoch milliseconds, and when the header is missing the
        // result is about 0.
        val responseTime = System.currentTimeMillis() - (startTime?.toLong() ?: System.currentTimeMillis())
        val signature = originalRequest.header("signature")
        // -1 marks that no response exists.
        val httpResponseCode: Int = response?.code() ?: -1
        val responseCode: Int
        val bodyString: String
        // peekBody copies the body without consuming it, so the caller can still read the
        // response, and no response gives "".
        bodyString = response?.peekBody(Long.MAX_VALUE)?.string() ?: ""
        responseCode = getBusinessResponseCode(bodyString)

        // With no response the state is "networkFailure", and with a response it is "httpFailure".
        // On success, a business code of 0 gives "success" and any other code, including -1 for an
        // unparsable body, gives "businessFailure".
        val netWorkState: String = if (isSuccess.not()) {
            if (response == null) {
                "networkFailure"
            } else {
                "httpFailure"
            }
        } else {
             if (responseCode == 0) "success" else "businessFailure"
        }

        val netMonitorBuilder = NetMonitorBean.Builder.newBuilder()
            .url(url)
            .httpResponseCode(httpResponseCode)
            .responseCode(responseCode)
            .state(netWorkState)
            .action(action)
            .responseTime(responseTime)
            .signature(signature)
            .errorMessage(Log.getStackTraceString(exception))
            .errorCode(exception?.message ?: "")

        //ProbeEventListener 是统计 http 请求生命周期的工具类
        parseProbeEvent(netMonitorBuilder, ProbeEventListener.getEventEntity(originalRequest))

        // The map repeats bean fields as strings under the report key names, and "pingResults" is
        // added only when a ping run has stored results.
        val bean = netMonitorBuilder.build()
        val businessParams: HashMap<String, String> = HashMap()
        businessParams["requestUrl"] = bean.url
        businessParams["cReqId"] = cReqId
        businessParams["responseTime"] = bean.responseTime.toString()
        businessParams["networkDNSTime"] = bean.networkDNSTime.toString()
        businessParams["networkWRRTime"] = bean.networkWRRTime.toString()
        businessParams["networkResponseTime"] = bean.networkResponseTime.toString()
        businessParams["networkRequestTime"] = bean.networkRequestTime.toString()
        businessParams["networkSSLTime"] = bean.networkSSLTime.toString()
        businessParams["responseCode"] = bean.responseCode.toString()
        businessParams["requestAction"] = bean.action
        businessParams["netWorkState"] = bean.state
        businessParams["httpResponseCode"] = bean.httpResponseCode.toString()
        businessParams["errorMessage"] = bean.errorMessage
        businessParams["errorCode"] = bean.errorCode
        businessParams["requestSignature"] = bean.signature
        businessParams["tlsVersion"] = bean.tlsVersion
        businessParams["isWeakNetwork"] = NetMonitorManager.mIsWeakNetwork.toString()
        try {
            // Copying under the same lock that NetMonitorManager holds while replacing the list
            // means serialization never sees a half-updated list.
            val results = synchronized(NetMonitorManager.results) { ArrayList(NetMonitorManager.results) }
            if (results.isNotEmpty()) {
                businessParams["pingResults"] = GsonUtils.toJson(results)
            }

            Log.e("apm", "apm result:" + GsonUtils.toJson(businessParams))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Sent even if building the log line above threw.
        QuataZoBaseUbtHelper.traceCustomUbtEvent("quatazo_apm", businessParams)
    }

    /**
     * 解析自定义字段，第一次请求的时候可以是空的
     *
     * @param builder          [NetMonitorBean.Builder]
     * @param probeEventEntity [ProbeEventEntity]
     */
    private fun parseProbeEvent(builder: NetMonitorBean.Builder, probeEventEntity: ProbeEventEntity?) {
        // Null when no probe entity exists for the request, and then the timing fields keep the
        // builder's defaults.
        if (probeEventEntity == null) {
            return
        }
        // Each span is clamped so a negative difference becomes 0, e.g. dnsEnd 0 with dnsStart 120
        // gives 0.
        var dnsTime = probeEventEntity.dnsEnd - probeEventEntity.dnsStart
        if (dnsTime < 0) {
            dnsTime = 0
        }
        var wrrTime =
            probeEventEntity.responseHeadersStart - probeEventEntity.requestBodyEnd
        if (wrrTime < 0) {
            wrrTime = 0
        }
        var responseTime =
            probeEventEntity.responseBodyEnd - probeEventEntity.responseHeadersStart
        if (responseTime < 0) {
            responseTime = 0
        }
        // The span from call start to DNS start.
        var requestTime = probeEventEntity.dnsStart - probeEventEntity.callStart
        if (requestTime < 0) {
            requestTime = 0
        }
        var cnnTime = probeEventEntity.secureConnectStart - probeEventEntity.connectStart
        if (cnnTime < 0) {
            cnnTime = 0
        }
        var sslTime =
            probeEventEntity.secureConnectEnd - probeEventEntity.secureConnectStart
        if (sslTime < 0) {
            sslTime = 0
        }
        // An empty or null version leaves the builder's tlsVersion untouched.
        if (!TextUtils.isEmpty(probeEventEntity.tlsVersion)) {
            builder.setTlsVersion(probeEventEntity.tlsVersion)
        }
        builder.networkDNSTime(dnsTime)
        builder.networkWRRTime(wrrTime)
        builder.networkResponseTime(responseTime)
        builder.networkRequestTime(requestTime)
        builder.networkCNNTime(cnnTime)
        builder.networkSSLTime(sslTime)
    }

    /**
     * 获取响应体中的业务码 code，返回 0 才是成功
     * @param respBodyString string
     * @return int, 无法解析则返回 -1
     */
    private fun getBusinessResponseCode(respBodyString: String): Int {
        // `{"code":0}` returns 0. An empty string, a non-object body, or a missing or non-numeric
        // "code" throws JSONException and returns -1.
        try {
            return try {
                val jsonObject = JSONObject(respBodyString)
                jsonObject.getInt("code")
            } catch (e: IOException) {
                e.printStackTrace()
                -1
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return -1
    }

    companion object {

        const val TAG = "net"

    }
}
