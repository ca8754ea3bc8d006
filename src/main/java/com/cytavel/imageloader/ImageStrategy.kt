package com.cytavel.imageloader

import com.cytavel.imageloader.constant.Config

/** How a picture is shown: placeholder and error pictures, scale and corner radius (px). */
class ImageStrategy private constructor(
    val placeholder: Int,
    val error: Int,
    val scale: Config.SCALE?,
    val radius: Int
) {

    class Builder {
        private var placeholder = 0
        private var error = 0
        private var scale: Config.SCALE? = null
        private var radius = 0

        fun placeholder(resId: Int): Builder = apply { placeholder = resId }

        fun error(resId: Int): Builder = apply { error = resId }

        fun scale(scale: Config.SCALE?): Builder = apply { this.scale = scale }

        fun radius(radius: Int): Builder = apply { this.radius = radius }

        fun build(): ImageStrategy = ImageStrategy(placeholder, error, scale, radius)

        /** A request for url shown this way. */
        fun load(url: String?): ImageRequestStrategy = ImageRequestStrategy.Builder2(url, build()).build()
    }

    companion object {
        /** A builder with these placeholder and error pictures (0: none). */
        @JvmStatic
        @JvmOverloads
        fun newBuilder(placeholder: Int, error: Int = placeholder): Builder =
            Builder().placeholder(placeholder).error(error)
    }
}
