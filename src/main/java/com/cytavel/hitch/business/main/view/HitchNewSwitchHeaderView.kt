/*
 * Shows a two-option header that switches between the near and cross passenger options, sliding a
 * highlight background under the chosen label. A tap on either click area notifies the select
 * callback, then updates the selection and logs a tracking event. setDefaultSelected stores the
 * index, starts the slide animation that reads that stored index, and restyles both labels. A
 * timer started in init, resumed on attach and paused on detach, widens the click areas to match
 * the labels once they have been measured. Showing the optional left arrow shifts the first
 * content group to make room for it.
 */
package com.cytavel.hitch.business.main.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxFloat
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.HitchHandleTimer
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_driver_home_new_pax_switch_header.view.*

class HitchNewSwitchHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        const val NEAR_PAX = 0
        const val CROSS_PAX = 1

        /**
         * Distance the selected background travels between the two labels; the animation always
         * moves it between 0 and this value.
         */
        val TV_BACKGROUND_LENGTH = 92.dpToPxFloat()
    }

    // Starts at 0 (NEAR_PAX), matching the bold styling applied in init, so an early
    // setDefaultSelected(0) returns without doing anything.
    private var defaultSel = 0
    private var onSelectCallback: ((Int) -> Unit)? = null

    private var hitchTimer: HitchHandleTimer? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_home_new_pax_switch_header, this)
        // Posted so the initial selected style is applied after layout; only the near label is
        // styled because index 0 is selected from the start.
        tvNearPax?.post {
            tvNearPax.apply {
                paint.isFakeBoldText = true
                setTextColor(context.resources.getColor(R.color.hitch_color_242729))
                invalidate()
            }
        }

        // The callback runs before the equality check in setDefaultSelected, so tapping the option
        // that is already selected still notifies the callback and logs a click.
        tvNearPaxClick.setOnClickListener {
            onSelectCallback?.invoke(0)
            setDefaultSelected(0)
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_INNER_CITY)
        }

        tvAcrossPaxClick.setOnClickListener {
            onSelectCallback?.invoke(1)
            setDefaultSelected(1)
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_CROSS_CITY)
        }

        // Polls until both labels are measured, then sizes the click areas to match them
        hitchTimer = HitchHandleTimer(500) {
            // The lambda yields true only after both click areas have been resized, and false
            // while either label still has width 0.
            if (tvNearPax.width > 0 && tvAcrossPax.width > 0) {
                tvNearPaxClick.apply {
                    (layoutParams as LayoutParams).width = this@HitchNewSwitchHeaderView.tvNearPax.width
                    requestLayout()
                }
                tvAcrossPaxClick.apply {
                    (layoutParams as LayoutParams).width = this@HitchNewSwitchHeaderView.tvAcrossPax.width
                    requestLayout()
                }
                true
            } else {
                false
            }
        }

        hitchTimer?.resume()
    }

    // Reads defaultSel, so it must run after the new index is stored: choosing CROSS_PAX slides
    // tvSelectedBg from 0 to 92dp, choosing NEAR_PAX slides it from 92dp back to 0, and any other
    // index leaves both ends at 0.
    private fun startPlayAnimation() {
        var fromValue = 0f
        var toValue = 0f
        when (defaultSel) {
            NEAR_PAX -> {
                fromValue = TV_BACKGROUND_LENGTH
            }
            CROSS_PAX -> {
                toValue = TV_BACKGROUND_LENGTH
            }
        }
        ObjectAnimator.ofFloat(tvSelectedBg, "translationX", fromValue, toValue).apply {
            duration = 200L
            start()
        }
    }

    // Together with onDetachedFromWindow, this keeps the polling timer running only while the view
    // is attached.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        hitchTimer?.resume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hitchTimer?.pause()
    }

    // Returns early when the index is unchanged, so repeated calls neither restart the animation
    // nor restyle; an index other than 0 or 1 is stored but changes no label style.
    fun setDefaultSelected(index: Int) {
        if (defaultSel == index) return
        defaultSel = index

        startPlayAnimation()

        when (index) {
            0 -> {
                tvNearPax.apply {
                    paint.isFakeBoldText = true
                    setTextColor(context.resources.getColor(R.color.hitch_color_242729))
                }
                tvAcrossPax.apply {
                    paint.isFakeBoldText = false
                    setTextColor(context.resources.getColor(R.color.hitch_color_22272A))
                }
            }
            1 -> {
                tvNearPax.apply {
                    paint.isFakeBoldText = false
                    setTextColor(context.resources.getColor(R.color.hitch_color_22272A))
                }
                tvAcrossPax.apply {
                    paint.isFakeBoldText = true
                    setTextColor(context.resources.getColor(R.color.hitch_color_242729))
                }
            }
        }
    }

    fun setLeftArrowClickListener(callback: OnClickListener) {
        tvArrow?.setOnClickListener(callback)
    }

    fun setOnSelectCallback(c: (Int) -> Unit) {
        onSelectCallback = c
    }

    // Showing the arrow gives the content group and its click area a 23dp left margin so they
    // clear the arrow; hiding it sets GONE and leaves the margins as they were.
    fun showLeftArrayIcon(show: Boolean) {
        tvArrow.visibility = if (show){
            (llFirstPaxContentGroup.layoutParams as LayoutParams).apply {
                leftMargin = 23.dpToPxInt()
            }
            (llFirstPaxContentGroupClick.layoutParams as LayoutParams).apply {
                leftMargin = 23.dpToPxInt()
            }

            View.VISIBLE
        }else{
            View.GONE
        }
    }
}
