/*
 * Restyles the VehicleAnchor bubble with a white background drawable, dark 12sp text, fixed
 * margins around the text and no corner image. Each constructor lets the superclass build the view
 * first and then looks up the bubble children by id, so those ids must exist once super returns.
 * Showing and hiding the bubble attach fade animations before delegating, and a business type
 * change caps the text width.
 */
package com.cytavel.vehiclemap.component.anchor

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.vehicle.ui.utils.vw
import com.jingyao.freight.R

open class VehicleAnchorWhite : VehicleAnchor {

    /**
     * Taken from the system resources rather than the view's context; dp values become pixels by
     * truncation, e.g. at density 2.625, 14 gives 36.75 and then 36.
     */
    private val density = Resources.getSystem().displayMetrics.density

    /**
     * A plain number with no density scaling applied here.
     */
    override val bubbleMargin: Int
        get() = 8

    override fun hideBubble() {
        // Assigning the animation only attaches it, and it runs when the bubble is next drawn, so
        // it is put in place before the superclass call.
        findViewById<ConstraintLayout>(R.id.clBubble).animation =
            AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
        super.hideBubble()
    }

    override fun showBubble(text: CharSequence, desc: CharSequence?) {
        findViewById<ConstraintLayout>(R.id.clBubble).animation =
            AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        super.showBubble(text, desc)
    }

    constructor(context: Context) : super(context) {
        findViewById<ConstraintLayout>(R.id.clBubble).setBackgroundResource(R.drawable.bg_anchor_bubble_white)

        findViewById<TextView>(R.id.tvBubble).layoutParams =
            (findViewById<TextView>(R.id.tvBubble).layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = (8 * density).toInt()
                bottomMargin = (8 * density).toInt()
                marginStart = (14 * density).toInt()
                // goneEndMargin only counts while the view the text's end is constrained to is
                // GONE; otherwise marginEnd 0 applies.
                goneEndMargin = (14 * density).toInt()
                marginEnd = 0
            }
        // Sp units follow the user's font scale setting.
        findViewById<TextView>(R.id.tvBubble).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        findViewById<TextView>(R.id.tvBubble).setTextColor(Color.parseColor("#2C364A"))
        bizType = "1"

        findViewById<ImageView>(R.id.ivBubbleCorner).visibility = View.GONE
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        findViewById<ConstraintLayout>(R.id.clBubble).setBackgroundResource(R.drawable.bg_anchor_bubble_white)

        findViewById<TextView>(R.id.tvBubble).layoutParams =
            (findViewById<TextView>(R.id.tvBubble).layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = (8 * density).toInt()
                bottomMargin = (8 * density).toInt()
                marginStart = (14 * density).toInt()
                goneEndMargin = (14 * density).toInt()
                marginEnd = 0
            }
        findViewById<TextView>(R.id.tvBubble).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        findViewById<TextView>(R.id.tvBubble).setTextColor(Color.parseColor("#2C364A"))
        bizType = "1"

        findViewById<ImageView>(R.id.ivBubbleCorner).visibility = View.GONE
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Same styling as the other two constructors; an edit to one body needs the same edit in
        // the others.
        findViewById<ConstraintLayout>(R.id.clBubble).setBackgroundResource(R.drawable.bg_anchor_bubble_white)

        findViewById<TextView>(R.id.tvBubble).layoutParams =
            (findViewById<TextView>(R.id.tvBubble).layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = (8 * density).toInt()
                bottomMargin = (8 * density).toInt()
                marginStart = (14 * density).toInt()
                goneEndMargin = (14 * density).toInt()
                marginEnd = 0
            }
        findViewById<TextView>(R.id.tvBubble).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        findViewById<TextView>(R.id.tvBubble).setTextColor(Color.parseColor("#2C364A"))
        bizType = "1"

        findViewById<ImageView>(R.id.ivBubbleCorner).visibility = View.GONE
    }


    // Limits the bubble text width depending on the business type; other types keep the current width.
    override fun onBizTypeChanged(type: String) {
        // The superclass call runs first, so the limits below are applied after it.
        super.onBizTypeChanged(type)

        when (type) {
            "1" -> {
                findViewById<TextView>(R.id.tvBubble).layoutParams =
                    (findViewById<TextView>(R.id.tvBubble).layoutParams as ConstraintLayout.LayoutParams).apply {
                        // matchConstraintMaxWidth only limits a match-constraint width, while
                        // maxWidth limits the TextView itself, so both are set.
                        matchConstraintMaxWidth = 99.vw()
                    }
                findViewById<TextView>(R.id.tvBubble).maxWidth = 100.vw()
            }
            "2" -> {
                findViewById<TextView>(R.id.tvBubble).layoutParams =
                    (findViewById<TextView>(R.id.tvBubble).layoutParams as ConstraintLayout.LayoutParams).apply {
                        // A type other than "1" or "2" leaves these limits in place, so the wider
                        // cap stays until "1" arrives.
                        matchConstraintMaxWidth = 193.vw()
                    }
                findViewById<TextView>(R.id.tvBubble).maxWidth = 194.vw()
            }
        }
    }
}
