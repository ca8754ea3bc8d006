/*
 * Holds one cell reading; cid and lac default to the collector's MAX_VALUE sentinels, while signal
 * strength and time default to zero.
 */
package com.cytavel.map.collection

class HLCellInfo(
    val cellType: CellType? = null,// 网络类型
    val cid: Long = HLCellInfoCollection.INVALID_LONG,// 基站Cid
    val lac: Int = HLCellInfoCollection.INVALID_INT,// 基站Lac
    val signalStrength: Int = 0,// 信号强度
    val isRegistered: Boolean = false,// 是否注册
    val currentTime: Long = 0// 时间戳
)
