/*
 * Holds one nearby access point from a scan, with its scan time as wall-clock milliseconds.
 */
package com.cytavel.map.collection

class HLWiFiScanResult(
    /**
     * WiFi名
     */
    val ssid: String? = null,

    /**
     * WiFi的MAC地址
     */
    val bssid: String? = null,

    /**
     * 信号值
     */
    val level: Int? = null,

    /**
     * WiFi扫描时间（毫秒时间戳）
     */
    val timestamp: Long? = null

)
