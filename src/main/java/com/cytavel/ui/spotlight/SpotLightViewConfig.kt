package com.cytavel.ui.spotlight

/** How a [SpotLightView] looks: its picture (image or Lottie) and how dark its background gets. */
class SpotLightViewConfig {

    enum class ResourceStyle { ImageResource, LottieResource }

    var resourceStyle: ResourceStyle = ResourceStyle.ImageResource
        private set
    var lottieResourcePath: String? = null
        private set
    var backgroundMaxAlpha: Float = 0.6f
        private set

    fun setResourceStyle(style: ResourceStyle) {
        resourceStyle = style
    }

    /** The picture's address (a Lottie file or an image). */
    fun setLottieResourcePath(path: String?) {
        lottieResourcePath = path
    }

    fun setBackgroundMaxAlpha(alpha: Float) {
        backgroundMaxAlpha = alpha.coerceIn(0f, 1f)
    }
}
