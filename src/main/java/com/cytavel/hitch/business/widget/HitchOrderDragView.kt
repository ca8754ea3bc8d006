package com.cytavel.hitch.business.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

/**
 * The drag handle over an order card: dragging it up or down folds the card's content ([setTouchView], with its
 * full height) away or back; on release it settles fully open or closed. The content's share still shown goes to
 * the listener (1.0 open .. 0.0 closed), and the linked view ([setLinkedView], e.g. the card's header above) moves
 * with the content.
 */
class HitchOrderDragView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OrderDragListener {
        fun setAlpha(value: Double)
    }

    private var listener: OrderDragListener? = null
    private var linkedView: View? = null
    private var touchView: View? = null
    private var fullHeight = 0
    private var shown = 1.0
    private var downY = 0f
    private var downShown = 1.0
    private var settleAnimator: ValueAnimator? = null

    fun setListener(listener: OrderDragListener?) {
        this.listener = listener
    }

    fun setLinkedView(view: View?) {
        linkedView = view
    }

    /** The content the handle folds, and its height when open. */
    fun setTouchView(view: View?, height: Int) {
        touchView = view
        fullHeight = height
        apply(shown)
    }

    /** Opens ([expand] true) or closes the content at once. */
    fun setTouchViewExpand(expand: Boolean) {
        // a state already shown is left as it is (the listener that asked for it is not called back again)
        val target = if (expand) 1.0 else 0.0
        if (target != shown) apply(target)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (touchView == null || fullHeight <= 0) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                settleAnimator?.cancel()
                settleAnimator = null
                downY = event.rawY
                downShown = shown
            }
            MotionEvent.ACTION_MOVE -> apply((downShown - (event.rawY - downY) / fullHeight).coerceIn(0.0, 1.0))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> settle()
        }
        return true
    }

    private fun settle() {
        val target = if (shown >= 0.5) 1.0 else 0.0
        settleAnimator = ValueAnimator.ofFloat(shown.toFloat(), target.toFloat()).apply {
            duration = 200
            addUpdateListener { apply((it.animatedValue as Float).toDouble()) }
            start()
        }
    }

    private fun apply(value: Double) {
        shown = value
        val view = touchView
        if (view != null && fullHeight > 0) {
            view.layoutParams = view.layoutParams?.also { it.height = (fullHeight * value).toInt() }
            linkedView?.translationY = (-(1 - value) * fullHeight).toFloat()
        }
        listener?.setAlpha(value)
    }
}
