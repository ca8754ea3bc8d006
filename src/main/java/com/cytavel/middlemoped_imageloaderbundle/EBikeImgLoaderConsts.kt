/*
 * Fixed integer values for the image loader; Builder.roundCorners() takes ERROR_SIZE and
 * PLACEHOLDER_SIZE from here as its error and placeholder values.
 */
package com.cytavel.middlemoped_imageloaderbundle

object EBikeImgLoaderConsts {
    const val ERROR_SIZE = 10
    const val PLACEHOLDER_SIZE = 16
    const val RETRY_COUNT = 5
    const val CIRCLE_SIZE = 15
    const val FADE_DURATION = 13
    const val TIMEOUT_SECONDS = 20
    const val MAX_TIMEOUT_SECONDS = 20
    const val MIN_PRIORITY = 2
    const val DEFAULT_RADIUS = 10
}
