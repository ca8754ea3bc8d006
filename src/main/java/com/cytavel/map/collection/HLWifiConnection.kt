/*
 * Describes the connected access point; getWifiConnection builds it only when a BSSID exists, with
 * isConnected set to true.
 */
package com.cytavel.map.collection

class HLWifiConnection(
    /**
     * wifi是否连接
     */
    val isConnected: Boolean = false,

    /**
     * 当前WiFi名
     */
    val ssid: String? = null,

    /**
     * 当前wifi的MAC地址
     */
    val bssid: String? = null,

    /**
     * 信号值
     */
    val rssi: Int? = null,

    /**
     * 链路速度（Mbps）
     */
    val linkSpeed: Int? = null

)
