package com.cytavel.vehicle.ui.drawable

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A group drawn on its background drawable (a price tag), holding the views set in the layout. */
open class DrawableViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
