package com.cytavel.apm.matrix.bean

/** One monitored HTTP call: its address, outcome and the time of each phase (milliseconds). */
class NetMonitorBean private constructor(builder: Builder) {
    val url: String = builder.url
    val httpResponseCode: Int = builder.httpResponseCode
    val responseCode: Int = builder.responseCode
    val state: String = builder.state
    val action: String = builder.action
    val responseTime: Long = builder.responseTime
    val signature: String = builder.signature
    val errorMessage: String = builder.errorMessage
    val errorCode: String = builder.errorCode
    val tlsVersion: String = builder.tlsVersion
    val networkDNSTime: Long = builder.networkDNSTime
    val networkWRRTime: Long = builder.networkWRRTime
    val networkResponseTime: Long = builder.networkResponseTime
    val networkRequestTime: Long = builder.networkRequestTime
    val networkCNNTime: Long = builder.networkCNNTime
    val networkSSLTime: Long = builder.networkSSLTime

    class Builder private constructor() {
        internal var url = ""
        internal var httpResponseCode = -1
        internal var responseCode = -1
        internal var state = ""
        internal var action = ""
        internal var responseTime = 0L
        internal var signature = ""
        internal var errorMessage = ""
        internal var errorCode = ""
        internal var tlsVersion = ""
        internal var networkDNSTime = 0L
        internal var networkWRRTime = 0L
        internal var networkResponseTime = 0L
        internal var networkRequestTime = 0L
        internal var networkCNNTime = 0L
        internal var networkSSLTime = 0L

        fun url(value: String?) = apply { url = value ?: "" }
        fun httpResponseCode(value: Int) = apply { httpResponseCode = value }
        fun responseCode(value: Int) = apply { responseCode = value }
        fun state(value: String?) = apply { state = value ?: "" }
        fun action(value: String?) = apply { action = value ?: "" }
        fun responseTime(value: Long) = apply { responseTime = value }
        fun signature(value: String?) = apply { signature = value ?: "" }
        fun errorMessage(value: String?) = apply { errorMessage = value ?: "" }
        fun errorCode(value: String?) = apply { errorCode = value ?: "" }
        fun setTlsVersion(value: String?) = apply { tlsVersion = value ?: "" }
        fun networkDNSTime(value: Long) = apply { networkDNSTime = value }
        fun networkWRRTime(value: Long) = apply { networkWRRTime = value }
        fun networkResponseTime(value: Long) = apply { networkResponseTime = value }
        fun networkRequestTime(value: Long) = apply { networkRequestTime = value }
        fun networkCNNTime(value: Long) = apply { networkCNNTime = value }
        fun networkSSLTime(value: Long) = apply { networkSSLTime = value }
        fun build() = NetMonitorBean(this)

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }
}
