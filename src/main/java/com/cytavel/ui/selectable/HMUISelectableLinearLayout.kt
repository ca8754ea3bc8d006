package com.cytavel.ui.selectable

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A LinearLayout that shows a pressed state: it is drawn faded while pressed. */
open class HMUISelectableLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        alpha = if (pressed && isEnabled) PRESSED_ALPHA else 1f
    }

    companion object {
        const val PRESSED_ALPHA = 0.6f
    }
}
