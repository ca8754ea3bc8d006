/*
 * Holds one loaded result, either a Lottie composition or a drawable, flagged by type.
 */
package com.cytavel.homepage.utils.mixresource

import android.graphics.drawable.Drawable
import com.airbnb.lottie.LottieComposition

class MixResource {
    var drawable: Drawable? = null
    var composition: LottieComposition? = null
    var isLottieResource: Boolean = false
}
