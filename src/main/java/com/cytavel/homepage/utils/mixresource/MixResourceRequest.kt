/*
 * Describes what to load: a URL and whether it names a Lottie animation.
 */
package com.cytavel.homepage.utils.mixresource

interface MixResourceRequest {
    val resourceUrl: String
    val isLottieResource:Boolean
}
