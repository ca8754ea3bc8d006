package com.cytavel.homepage.widget.overscroll

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Holds the horizontally scrolling grid; its child scrolls itself, and this frame keeps it at the
 * card's margins.
 */
class StickyScrollLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
