package com.cytavel.apm.matrix.bean

/** When each phase of one HTTP call began and ended (milliseconds since the epoch, 0 when not reached). */
class ProbeEventEntity {
    var callStart: Long = 0
    var dnsStart: Long = 0
    var dnsEnd: Long = 0
    var connectStart: Long = 0
    var secureConnectStart: Long = 0
    var secureConnectEnd: Long = 0
    var requestBodyEnd: Long = 0
    var responseHeadersStart: Long = 0
    var responseBodyEnd: Long = 0
    var tlsVersion: String? = null
}
