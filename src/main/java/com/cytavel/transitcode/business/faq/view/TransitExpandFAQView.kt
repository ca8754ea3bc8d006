/*
 * Shows one FAQ entry as a question row with an answer that can be expanded or collapsed. Clicking
 * the title row animates the answer's height, rotates the arrow icon and reports the new state to
 * an optional listener. The arrow's tag holds that state: false means expanded, and true or null
 * means collapsed. The public expand and collapse set the same state at once, without animation.
 */
package com.cytavel.transitcode.business.faq.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.transitcode.utils.hideView
import com.cytavel.transitcode.utils.showView
import com.jingyao.freight.R

class TransitExpandFAQView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * This block runs before the property initializers declared below it, so it must not read
     * them; the click lambda runs only later. The listener gets true when the answer has just been
     * expanded.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.transit_item_faq_subview, this)

        findViewById<RelativeLayout>(R.id.rlTitleContainer)
            .setOnClickListener {
                toggle()
                onToggleListener?.invoke(
                    findViewById<ImageView>(R.id.ivIconArrow).tag == false
                )
            }
    }

    private val duration: Long = 250

    /**
     * Holds the spec this view last received in onMeasure, which is reused to measure the answer
     * before expanding; both saved specs stay 0 until the first measure pass.
     */
    private var parentWidthMeasureSpec = 0

    private var parentHeightMeasureSpec = 0

    private var onToggleListener: ((Boolean) -> Unit)? = null

    /**
     * Shrinks the view from its measured height toward zero, e.g. 200 px at interpolatedTime 0.25
     * gives 200 - 50 = 150; on the last frame it hides the view instead of setting a height.
     */
    private fun collapse(view: View) {
        val measuredHeight = view.measuredHeight
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    view.hideView()
                } else {
                    view.layoutParams.height = measuredHeight - (measuredHeight * interpolatedTime).toInt()
                    view.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        animation.duration = duration
        view.startAnimation(animation)
    }

    /**
     * Measures first, so the target height is known while the view is still hidden, then grows it,
     * e.g. 200 px at 0.25 gives 50, and ends exactly at the measured height.
     */
    private fun expand(view: View) {
        view.measure(parentWidthMeasureSpec, parentHeightMeasureSpec)
        val measuredHeight = view.measuredHeight
        view.showView()
        val animation = object: Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    view.layoutParams.height = measuredHeight
                } else {
                    view.layoutParams.height = (measuredHeight * interpolatedTime).toInt()
                }
                view.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        animation.duration = duration
        view.startAnimation(animation)
    }

    /**
     * Posted so it runs after the current message; it applies the collapsed state at once, with no
     * animation.
     */
    fun collapse() {
        post {
            findViewById<ImageView>(R.id.ivIconArrow).tag = true
            findViewById<ImageView>(R.id.ivIconArrow).rotation = 0F
            findViewById<TextView>(R.id.tvAnswer).hideView()
            findViewById<TextView>(R.id.tvAnswer).layoutParams.height = 0
            findViewById<TextView>(R.id.tvAnswer).requestLayout()
        }
    }

    /**
     * Mirrors collapse for the expanded state; the height is set directly to the measured value.
     */
    fun expand() {
        post {
            findViewById<ImageView>(R.id.ivIconArrow).tag = false
            findViewById<ImageView>(R.id.ivIconArrow).rotation = -180F
            findViewById<TextView>(R.id.tvAnswer).showView()
            findViewById<TextView>(R.id.tvAnswer).measure(
                parentWidthMeasureSpec,
                parentHeightMeasureSpec
            )
            findViewById<TextView>(R.id.tvAnswer).layoutParams.height = findViewById<TextView>(R.id.tvAnswer).measuredHeight
            findViewById<TextView>(R.id.tvAnswer).requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Saved after super.onMeasure so expand can measure the answer with the same constraints
        // this view received.
        parentWidthMeasureSpec = widthMeasureSpec
        parentHeightMeasureSpec = heightMeasureSpec
    }

    fun setAnswer(answer: String) {
        // An empty answer leaves the previous text in place.
        if (answer.isNotEmpty()) {
            findViewById<TextView>(R.id.tvAnswer).text = answer
        }
    }

    fun setOnToggleListener(listener: (Boolean) -> Unit) {
        onToggleListener = listener
    }

    fun setQuestion(question: String) {
        if (question.isNotEmpty()) {
            findViewById<TextView>(R.id.tvQuestion).text = question
        }
    }

    /**
     * Tag false collapses the answer; tag true or null expands it, so a view that has never been
     * toggled opens on the first click.
     */
    fun toggle() {
        val rotation: Float
        if (findViewById<ImageView>(R.id.ivIconArrow).tag != null
            && findViewById<ImageView>(R.id.ivIconArrow).tag != true) {
            findViewById<ImageView>(R.id.ivIconArrow).tag = true
            rotation = 0F
            collapse(findViewById<TextView>(R.id.tvAnswer))
        } else {
            findViewById<ImageView>(R.id.ivIconArrow).tag = false
            rotation = -180F
            expand(findViewById<TextView>(R.id.tvAnswer))
        }
        // The arrow turns over the same duration as the height change, to 0 when collapsed and
        // -180 when expanded.
        findViewById<ImageView>(R.id.ivIconArrow)
            .animate()
            .setDuration(duration)
            .rotation(rotation)
    }
}
