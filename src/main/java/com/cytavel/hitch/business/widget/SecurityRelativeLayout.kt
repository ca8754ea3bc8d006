package com.cytavel.hitch.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

/**
 * A layout that shows every touch to a listener before its children ([setMOnTouchListener]); the listener may
 * consume it (true), e.g. to swallow touches that no finger made.
 */
class SecurityRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var touchListener: ((View, MotionEvent?) -> Boolean)? = null

    fun setMOnTouchListener(listener: (View, MotionEvent?) -> Boolean) {
        touchListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (touchListener?.invoke(this, ev) == true) return true
        return super.dispatchTouchEvent(ev)
    }
}
