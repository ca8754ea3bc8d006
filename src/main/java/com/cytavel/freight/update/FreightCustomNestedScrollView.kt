/*
 * A NestedScrollView with standard inflation constructors that never fades its top edge.
 */
package com.cytavel.freight.update

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class FreightCustomNestedScrollView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * Returning 0 disables the top fading edge; the bottom edge keeps its normal strength.
     */
    override fun getTopFadingEdgeStrength(): Float = 0.0f
}
