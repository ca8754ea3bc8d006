/*
 * Holds the values passed to ISpotLightView.setup: the resource URL and its type, ratios for the
 * spotlight and content size, and an optional offset. Each ratio starts from the defaults in the
 * companion.
 */
package com.cytavel.homepage.widget.spotlight

/**
 * 聚光灯控制器配置
 */
@Deprecated("")
class SpotLightViewConfig {

    companion object {

        // 默认直径占目标View的倍率
        const val DEFAULT_DIAMETER_RATIO = 1f

        // 默认宽高占聚光灯直径的比率
        const val WIDTH_HEIGHT_RATIO_DEFAULT = 1.675f

        // 默认宽占RecyclerViewWidth的比率
        const val WIDTH_RATIO_BASE_SCREEN_DEFAULT = 0.89f

    }

    // 资源类型
    enum class ResourceStyle(val style: Int) {

        // 图片
        ImageResource(0),

        // Lottie动画
        LottieResource(1)

    }

    // 资源Url
    var resourceUrl : String? = null

    // 资源类型
    var resourceStyle : ResourceStyle? = null

    // 聚光灯直径占目标View的倍率
    var spotLightDiameterRatio : Float = DEFAULT_DIAMETER_RATIO

    // 聚光灯内容区域宽&高比率 默认宽是高的1.675倍
    var spotLightContentWidthHeightRatio : Float = WIDTH_HEIGHT_RATIO_DEFAULT

    // 内容区域宽占Recyclerview宽的比率
    var spotLightContentWidthRatioBaseScreen : Float = WIDTH_RATIO_BASE_SCREEN_DEFAULT

    // 聚光灯偏移
    var spotLightOffset : IntArray? = null
}
