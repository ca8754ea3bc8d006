package com.cytavel.pegasus.ecommerce.utils

import com.cytavel.homepage.widget.RoundedCornersTransformation

/** Rounds a goods picture's [cornerType] corners by [radius] px. */
class ECommerceCornerTransform(radius: Int, margin: Int, cornerType: CornerType) :
    RoundedCornersTransformation(radius, margin, cornerType.toHomepage()) {

    enum class CornerType { ALL, TOP, BOTTOM, LEFT, RIGHT }

    private companion object {
        fun CornerType.toHomepage() = RoundedCornersTransformation.CornerType.valueOf(name)
    }
}
