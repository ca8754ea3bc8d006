/*
 * Caches the image's src and fit templates after the base template preparation.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.ImageViewModel

class ImageTemplate(private val image: ImageViewModel) : Template(image) {
    override fun prepareTemplate() {
        super.prepareTemplate()
        parseStringValue(image.src)
        parseStringValue(image.fit)
    }
}
