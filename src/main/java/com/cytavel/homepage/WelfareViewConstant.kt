package com.cytavel.homepage

object WelfareViewConstant {

    /**
     * 文本 最大文字
     */
    const val TEXT_SIZE_LARGE = 12F


    /**
     * 文本 一般文字
     */
    const val TEXT_SIZE_MEDIUM = 10F


    /**
     * dp
     */
    const val PADDING_SMALL = 4F


    /**
     * dp 标题与文字的间距
     */
    const val MARGIN_TINY = 2F

    /**
     * dp
     */
    const val OFFSET_NEGATIVE = -3F

    /**
     * dp 图标的尺寸
     */
    const val ICON_SIZE = 16F

    /**
     * dp 案例的图标的尺寸
     */
    const val ICON_SIZE_LARGE = 18F

    /**
     * 文本 小文本的文字
     */
    const val TEXT_SIZE_SMALL = 12F

    /**
     * 文本 标题的文字
     */
    const val TEXT_SIZE_TINY = 9F

    /**
     * dp 标题icon的尺寸
     */
    const val BADGE_SIZE = 18F

    /**
     * 文本 小文本的文字
     */
    const val TEXT_SIZE_MINI = 11F

}
