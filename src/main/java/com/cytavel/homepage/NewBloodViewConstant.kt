package com.cytavel.homepage

object NewBloodViewConstant {

    /**
     * 小 文本
     */
    const val SMALL_DP = 4F

    /**
     * 极小 文本
     */
    const val TINY_DP = 2F

    /**
     * 大 文本 && 文本宽度
     */
    const val LARGE_DP = 12F

    /**
     * 中 文本
     */
    const val MEDIUM_DP = 10F

    const val STROKE_DP = 2F
}
