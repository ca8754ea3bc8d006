package com.cytavel.homepage.preload.model

/** An image to fetch ahead of the home page, at the size (px) and scaling it will be shown at. */
class HomePreloadImage {
    var imageUrl: String? = null
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    private var scale = SCALE_NONE

    fun fitCenter() {
        scale = SCALE_FIT_CENTER
    }

    fun centerInside() {
        scale = SCALE_CENTER_INSIDE
    }

    fun centerCrop() {
        scale = SCALE_CENTER_OUTSIDE
    }

    fun isFitCenter() = scale == SCALE_FIT_CENTER
    fun isCenterInside() = scale == SCALE_CENTER_INSIDE
    fun isCenterOutside() = scale == SCALE_CENTER_OUTSIDE

    private companion object {
        const val SCALE_NONE = 0
        const val SCALE_FIT_CENTER = 1
        const val SCALE_CENTER_INSIDE = 2
        const val SCALE_CENTER_OUTSIDE = 3
    }
}
