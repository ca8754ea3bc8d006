package com.cytavel.apm.matrix.listener

import com.cytavel.apm.matrix.bean.ProbeEventEntity
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Request
import okhttp3.Response
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.Collections
import java.util.WeakHashMap

/**
 * Records when each phase of an HTTP call happens (install it with [FACTORY]); the times of a call are found by its
 * request with [getEventEntity]. The first call of a client has none yet when the client was built without it.
 */
class ProbeEventListener private constructor(private val entity: ProbeEventEntity) : EventListener() {

    private fun now() = System.currentTimeMillis()

    override fun callStart(call: Call) {
        entity.callStart = now()
    }

    override fun dnsStart(call: Call, domainName: String) {
        entity.dnsStart = now()
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        entity.dnsEnd = now()
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        entity.connectStart = now()
    }

    override fun secureConnectStart(call: Call) {
        entity.secureConnectStart = now()
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        entity.secureConnectEnd = now()
        entity.tlsVersion = handshake?.tlsVersion()?.javaName()
    }

    // A request without a body ends with its headers.
    override fun requestHeadersEnd(call: Call, request: Request) {
        entity.requestBodyEnd = now()
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        entity.requestBodyEnd = now()
    }

    override fun responseHeadersStart(call: Call) {
        entity.responseHeadersStart = now()
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        entity.responseBodyEnd = now()
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        entity.responseBodyEnd = now()
    }

    companion object {
        private val entities: MutableMap<Request, ProbeEventEntity> = Collections.synchronizedMap(WeakHashMap())

        /** Gives every call of a client its own listener. */
        @JvmField
        val FACTORY = EventListener.Factory { call ->
            ProbeEventListener(ProbeEventEntity().also { entities[call.request()] = it })
        }

        /** The phase times of the call made with [request]; null when it was not recorded. */
        @JvmStatic
        fun getEventEntity(request: Request): ProbeEventEntity? = entities[request]
    }
}
