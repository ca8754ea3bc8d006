/*
 * Caches the Lottie view's src and fit templates after the base template preparation.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LottieViewModel

class LottieTemplate(private val lottie: LottieViewModel) : Template(lottie) {
    override fun prepareTemplate() {
        super.prepareTemplate()
        parseStringValue(lottie.src)
        parseStringValue(lottie.fit)
    }
}
