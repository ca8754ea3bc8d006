package com.cytavel.imageloader.constant

/** Settings of the image loader. */
object Config {

    /** How a picture fills its view. CIRCLE_CORP crops it to a circle. */
    enum class SCALE {
        FIT_CENTER, CENTER_CROP, CENTER_INSIDE, CIRCLE_CORP
    }
}
