package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/**
 * The dimming mantle laid over the driver home while a sort or filter panel is open; the page hides it with the panel
 * and closes the panel when it is tapped.
 */
class HitchMantleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    init {
        setBackgroundColor(Color.parseColor("#66000000"))
        isClickable = true
    }
}
