package com.cytavel.map.navigator

/**
 * 导航常量定义
 */
object HLNaviConst {

    // 超时时间常量
    /** 长超时时间（毫秒） */
    const val TIMEOUT_LONG_MS: Long = 10_000L
    /** 短超时时间（毫秒） */
    const val TIMEOUT_SHORT_MS: Long = 5_000L

    // 间隔时间常量
    /** 长间隔时间（毫秒） */
    const val INTERVAL_LONG_MS: Long = 10_000L
    /** 短间隔时间（毫秒） */
    const val INTERVAL_SHORT_MS: Long = 5_000L

    // 模式定义
    /** 主要模式 */
    const val MODE_PRIMARY = 1
    /** 次要模式 */
    const val MODE_SECONDARY = 2
    /** 第三级模式 */
    const val MODE_TERTIARY = 3
}
