/*
 * Shows four sort options, keeps the selected one's number in currentTab and reports each click
 * through clickCallback. A click restyles the options only when it picks a different option. It
 * then invokes the callback with the option's number, its label and whether the choice changed,
 * and only after that stores the new number. reset un-bolds and unchecks the current option and
 * sets currentTab back to 0. startTranslation hands the rgSort group to slideInFromTop.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.cytavel.hitch.utils.slideInFromTop
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_view_driver_main_sort.view.*

class HitchDriverMainSortView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {


    /** 0 表示无选中; 1,智能; 2,出发时间; 3,距离最近; 4,最高运价 */
    var currentTab: Int = 0

    // Receives the option number 1..4, the option's displayed text and isReorder, which is true
    // only when that option was not already current.
    var clickCallback: ((index: Int, mText: String, isReorder: Boolean) -> Unit)? = null

    init {
        // Inflation must run before initListener, because the option views it wires up come from
        // this inflated layout.
        LayoutInflater.from(context).inflate(R.layout.hitch_view_driver_main_sort, this)
        initListener()
    }

    private fun initListener() {
        rbIntelligent.setOnClickListener {
            // A repeat click on the current option leaves every typeface as it is.
            if (currentTab != 1) {
                rbIntelligent.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                rbStartTime.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                rbDistance.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                rbPrice.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            // Runs before currentTab is updated, so the third argument compares against the
            // previous option: going from 2 to 1 passes true, while clicking 1 again passes false.
            clickCallback?.invoke(
                1,
                rbIntelligent.text.toString(),
                currentTab != 1
            )
            currentTab = 1
        }
        rbStartTime.setOnClickListener {
            if (currentTab != 2) {
                rbIntelligent.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                rbStartTime.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                rbDistance.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                rbPrice.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            clickCallback?.invoke(
                2,
                rbStartTime.text.toString(),
                currentTab != 2
            )
            currentTab = 2
        }
        rbDistance.setOnClickListener {
            if (currentTab != 3) {
                rbIntelligent.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                rbStartTime.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                rbDistance.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                rbPrice.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            clickCallback?.invoke(
                3,
                rbDistance.text.toString(),
                currentTab != 3
            )
            currentTab = 3
        }
        rbPrice.setOnClickListener {
            if (currentTab != 4) {
                rbIntelligent.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                rbStartTime.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                rbDistance.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                rbPrice.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            clickCallback?.invoke(
                4,
                rbPrice.text.toString(),
                currentTab != 4
            )
            currentTab = 4
        }
    }

    fun reset() {
        // Only the current option is restyled and unchecked; when currentTab is 0, nothing changes
        // except the assignment below.
        when (currentTab) {
            1 -> {
                rbIntelligent.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                rbIntelligent.isChecked = false
            }
            2 -> {
                rbStartTime.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                rbStartTime.isChecked = false
            }
            3 -> {
                rbDistance.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                rbDistance.isChecked = false
            }
            4 -> {
                rbPrice.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                rbPrice.isChecked = false
            }
        }
        currentTab = 0
    }

    fun startTranslation() {
        slideInFromTop(rgSort)
    }
}
