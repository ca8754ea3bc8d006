package com.cytavel.nettoolkit.entity

/** One network diagnosis as it is reported: who ran it, on what network, and what the checks found. */
data class NetDiagnose(
    val appId: String,
    val appVersion: Int,
    val platform: String,
    val uid: String,
    val network: String,
    val host: String,
    val countryCode: String,
    val imsi: String,
    val carrier: String,
    val pingLines: List<String>,
    val resolved: List<String>,
    val dnsServers: List<String>,
    val outIp: OutIp?
)
