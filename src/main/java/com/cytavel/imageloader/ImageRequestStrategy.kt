package com.cytavel.imageloader

import com.cytavel.imageloader.constant.Config

/** A picture to load (a web address or a file path) with how it is shown. */
class ImageRequestStrategy private constructor(val url: String?, val strategy: ImageStrategy) {

    /** Builds a request for url, the way shown set up here. */
    class Builder(private val url: String?) {
        private val options = ImageStrategy.Builder()

        fun placeholder(resId: Int): Builder = apply { options.placeholder(resId) }

        fun error(resId: Int): Builder = apply { options.error(resId) }

        fun scale(scale: Config.SCALE?): Builder = apply { options.scale(scale) }

        fun radius(radius: Int): Builder = apply { options.radius(radius) }

        fun build(): ImageRequestStrategy = ImageRequestStrategy(url, options.build())
    }

    /** A request for url shown as strategy says. */
    class Builder2(private val url: String?, private val strategy: ImageStrategy) {
        fun build(): ImageRequestStrategy = ImageRequestStrategy(url, strategy)
    }

    companion object {
        @JvmStatic
        fun create(url: String?): ImageRequestStrategy = Builder(url).build()
    }
}
