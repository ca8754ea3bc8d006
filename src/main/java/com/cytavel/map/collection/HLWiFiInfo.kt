/*
 * Bundles the current Wi-Fi connection and nearby scan results; both are optional.
 */
package com.cytavel.map.collection

class HLWiFiInfo(
    /**
     * 当前连接wifi
     */
    val wifiConnectionInfo: HLWifiConnection? = null,

    /**
     * 当前wifi扫描结果
     */
    val wifiScanResults: List<HLWiFiScanResult>? = null

)
