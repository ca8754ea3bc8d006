package com.cytavel.vehicle.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * "Slide to confirm": the user drags the thumb from the left end to the right end. The listener
 * hears the progress (0 to 1) while dragging and success when the thumb reaches the end; letting
 * go earlier sends the thumb back.
 */
class HMUISeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface IProgressListener {
        fun onProgress(seekBar: HMUISeekBar, progress: Float)

        fun onSuccess(seekBar: HMUISeekBar)
    }

    private val thumb = FrameLayout(context)
    private var listener: IProgressListener? = null
    private var downX = 0f
    private var done = false

    init {
        val density = resources.displayMetrics.density
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#FFE8ECF2"))
            cornerRadius = 28 * density
        }
        thumb.background = GradientDrawable().apply {
            setColor(Color.parseColor("#FF2F6BFF"))
            cornerRadius = 28 * density
        }
        addView(thumb, LayoutParams((56 * density).toInt(), LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))
    }

    fun setThumbTopView(view: View) {
        thumb.removeAllViews()
        thumb.addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** The track behind the thumb, e.g. another colour for the last leg. */
    fun setProgressDrawable(resId: Int) {
        background = androidx.core.content.ContextCompat.getDrawable(context, resId)
    }

    fun setProgressListener(listener: IProgressListener?) {
        this.listener = listener
    }

    private val travel: Float get() = (width - thumb.width).coerceAtLeast(1).toFloat()

    /** Thumb back to the start, ready for another slide. */
    fun reset() {
        done = false
        thumb.translationX = 0f
        listener?.onProgress(this, 0f)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (done || !isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x - thumb.translationX
                return event.x <= thumb.translationX + thumb.width
            }
            MotionEvent.ACTION_MOVE -> {
                thumb.translationX = (event.x - downX).coerceIn(0f, travel)
                listener?.onProgress(this, thumb.translationX / travel)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (thumb.translationX / travel >= 0.95f) {
                    thumb.translationX = travel
                    done = true
                    listener?.onProgress(this, 1f)
                    listener?.onSuccess(this)
                } else {
                    reset()
                }
            }
        }
        return true
    }
}
