/*
 * Runs a sort bar that inflates four radio buttons, each with a matching icon, records the
 * selected one in currentTab and reports every selection through clickCallback. Taps and
 * setDefault both go through one of four select methods. When the selection changes, a select
 * method checks and bolds its own button, shows only its icon and resets the other three. It
 * always invokes the callback next and stores the new tab only after that, so the callback can
 * tell a new selection from a repeat. reset clears the styling of the current tab and sets the
 * state back to 0.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

/**
 * 车主端排序栏
 */
class HitchDriverSortView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // 0 未选中，1 智能，2 发车时间，3 距离，4 价格
    var currentTab: Int = 0

    /**
     * Receives the tab code 1 to 4, the button's label or an empty string when the button or its
     * text is missing, and a flag that is true only when the code differs from the previous
     * currentTab. While it is null, selections still restyle the bar but report nothing.
     */
    var clickCallback : ((type: Int, value: String, isFirstClick : Boolean) -> Unit)? = null

    init {
        // Passing this as the root attaches the layout's children to this LinearLayout, so every
        // later findViewById resolves against them. This must run before initListener, because the
        // safe calls would otherwise skip each listener without any error.
        LayoutInflater.from(context).inflate(R.layout.hitch_view_driver_sort, this)
        initListener()
    }

    /**
     * Each tap routes into the matching select method, so tapping a button and calling setDefault
     * behave alike, callback included.
     */
    private fun initListener() {
        findViewById<RadioButton>(R.id.rbIntelligent)?.setOnClickListener {
            selectIntelligent()
        }

        findViewById<RadioButton>(R.id.rbStartTime)?.setOnClickListener {
            selectStartTime()
        }

        findViewById<RadioButton>(R.id.rbDistance)?.setOnClickListener {
            selectDistance()
        }

        findViewById<RadioButton>(R.id.rbPrice)?.setOnClickListener {
            selectPrice()
        }
    }

    /**
     * Codes outside 1 to 4 do nothing, leaving currentTab unchanged and firing no callback. For
     * example, setDefault(2) with currentTab at 0 restyles the start time button and invokes the
     * callback with (2, its label, true).
     */
    fun setDefault(type: Int) {
        when (type) {
            1 -> selectIntelligent()
            2 -> selectStartTime()
            3 -> selectDistance()
            4 -> selectPrice()
        }
    }

    /**
     * A repeat tap on an already selected price skips all restyling but still fires the callback
     * with the flag false.
     */
    private fun selectPrice() {
        //如果不是连续两次点击价格
        if (currentTab != 4) {
            //都不是选中态，更改字号及排序icon，把现在点击的按钮变更为选中态
            findViewById<RadioButton>(R.id.rbIntelligent)?.isChecked = false
            // All four checked states are set by hand here, so the code does not depend on any
            // grouping behaviour from the layout.
            findViewById<RadioButton>(R.id.rbStartTime)?.isChecked = false
            findViewById<RadioButton>(R.id.rbDistance)?.isChecked = false
            findViewById<RadioButton>(R.id.rbPrice)?.isChecked = true

            //字号不加粗
            findViewById<RadioButton>(R.id.rbIntelligent)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            findViewById<RadioButton>(R.id.rbStartTime)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            findViewById<RadioButton>(R.id.rbDistance)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

            //被选中的字号加粗
            findViewById<RadioButton>(R.id.rbPrice)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

            //icon所有都不选中
            findViewById<ImageView>(R.id.ivIntelligent)?.hide()
            findViewById<ImageView>(R.id.ivStartTime)?.hide()
            findViewById<ImageView>(R.id.ivDistance)?.hide()

            //显示被点击的icon
            findViewById<ImageView>(R.id.ivPrice)?.show()
        }

        // The flag is evaluated before currentTab is updated on the following line. Starting from
        // 2, the first tap passes true and a second tap passes false. Swapping the two lines would
        // make the flag false on every tap.
        clickCallback?.invoke(4, findViewById<RadioButton>(R.id.rbPrice)?.text?.toString() ?: "", currentTab != 4)

        currentTab = 4
    }

    /**
     * Mirrors selectPrice for code 3. Only the button and icon that are turned on differ.
     */
    private fun selectDistance() {
        //如果不是连续两次点击距离
        if (currentTab != 3) {
            //都不是选中态，更改字号及排序icon，把现在点击的按钮变更为选中态
            findViewById<RadioButton>(R.id.rbIntelligent)?.isChecked = false
            findViewById<RadioButton>(R.id.rbStartTime)?.isChecked = false
            findViewById<RadioButton>(R.id.rbDistance)?.isChecked = true
            findViewById<RadioButton>(R.id.rbPrice)?.isChecked = false

            //字号不加粗
            findViewById<RadioButton>(R.id.rbIntelligent)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            findViewById<RadioButton>(R.id.rbStartTime)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            findViewById<RadioButton>(R.id.rbPrice)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

            //被选中的字号加粗
            findViewById<RadioButton>(R.id.rbDistance)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

            //icon所有都不选中
            findViewById<ImageView>(R.id.ivIntelligent)?.hide()
            findViewById<ImageView>(R.id.ivStartTime)?.hide()
            findViewById<ImageView>(R.id.ivPrice)?.hide()

            //显示被点击的icon
            findViewById<ImageView>(R.id.ivDistance)?.show()
        }

        clickCallback?.invoke(3, findViewById<RadioButton>(R.id.rbDistance)?.text?.toString() ?: "", currentTab != 3)

        currentTab = 3
    }

    /**
     * Mirrors selectPrice for code 2, with the same order of callback first and state second.
     */
    private fun selectStartTime() {
        //如果不是连续两次点击发车时间
        if (currentTab != 2) {
            //都不是选中态，更改字号及排序icon，把现在点击的按钮变更为选中态
            findViewById<RadioButton>(R.id.rbIntelligent)?.isChecked = false
            findViewById<RadioButton>(R.id.rbStartTime)?.isChecked = true
            findViewById<RadioButton>(R.id.rbDistance)?.isChecked = false
            findViewById<RadioButton>(R.id.rbPrice)?.isChecked = false

            //字号不加粗
            findViewById<RadioButton>(R.id.rbIntelligent)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            findViewById<RadioButton>(R.id.rbDistance)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            findViewById<RadioButton>(R.id.rbPrice)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

            //被选中的字号加粗
            findViewById<RadioButton>(R.id.rbStartTime)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

            //icon所有都不选中
            findViewById<ImageView>(R.id.ivIntelligent)?.hide()
            findViewById<ImageView>(R.id.ivDistance)?.hide()
            findViewById<ImageView>(R.id.ivPrice)?.hide()

            //显示被点击的icon
            findViewById<ImageView>(R.id.ivStartTime)?.show()
        }

        clickCallback?.invoke(2, findViewById<RadioButton>(R.id.rbStartTime)?.text?.toString() ?: "", currentTab != 2)

        currentTab = 2
    }

    /**
     * Mirrors selectPrice for code 1. Any change to styling or callback order has to be made in
     * all four select methods to keep them consistent.
     */
    private fun selectIntelligent() {
        //如果不是连续两次点击智能
        if (currentTab != 1) {
            //都不是选中态，更改字号及排序icon，把现在点击的按钮变更为选中态
            findViewById<RadioButton>(R.id.rbIntelligent)?.isChecked = true
            findViewById<RadioButton>(R.id.rbStartTime)?.isChecked = false
            findViewById<RadioButton>(R.id.rbDistance)?.isChecked = false
            findViewById<RadioButton>(R.id.rbPrice)?.isChecked = false

            //字号不加粗
            findViewById<RadioButton>(R.id.rbStartTime)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            findViewById<RadioButton>(R.id.rbDistance)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            findViewById<RadioButton>(R.id.rbPrice)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

            //被选中的字号加粗
            findViewById<RadioButton>(R.id.rbIntelligent)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

            //icon所有都不选中
            findViewById<ImageView>(R.id.ivStartTime)?.hide()
            findViewById<ImageView>(R.id.ivDistance)?.hide()
            findViewById<ImageView>(R.id.ivPrice)?.hide()

            //显示被点击的icon
            findViewById<ImageView>(R.id.ivIntelligent)?.show()
        }

        clickCallback?.invoke(1, findViewById<RadioButton>(R.id.rbIntelligent)?.text?.toString() ?: "", currentTab != 1)

        currentTab = 1
    }

    /**
     * 重置状态
     */
    fun reset() {
        // Only the current tab is cleared, because the select methods leave at most one button
        // bold, checked and showing its icon. When currentTab is already 0, no branch matches.
        when (currentTab) {
            1 -> {
                //字号不加粗
                findViewById<RadioButton>(R.id.rbIntelligent)?.typeface =
                    Typeface.defaultFromStyle(Typeface.NORMAL)
                findViewById<RadioButton>(R.id.rbIntelligent)?.isChecked = false
                findViewById<ImageView>(R.id.ivIntelligent)?.hide()
            }

            2 -> {
                //字号不加粗
                findViewById<RadioButton>(R.id.rbStartTime)?.typeface =
                    Typeface.defaultFromStyle(Typeface.NORMAL)
                findViewById<RadioButton>(R.id.rbStartTime)?.isChecked = false
                findViewById<ImageView>(R.id.ivStartTime)?.hide()
            }

            3 -> {
                //字号不加粗
                findViewById<RadioButton>(R.id.rbDistance)?.typeface =
                    Typeface.defaultFromStyle(Typeface.NORMAL)
                findViewById<RadioButton>(R.id.rbDistance)?.isChecked = false
                findViewById<ImageView>(R.id.ivDistance)?.hide()
            }

            4 -> {
                //字号不加粗
                findViewById<RadioButton>(R.id.rbPrice)?.typeface =
                    Typeface.defaultFromStyle(Typeface.NORMAL)
                findViewById<RadioButton>(R.id.rbPrice)?.isChecked = false
                findViewById<ImageView>(R.id.ivPrice)?.hide()
            }
        }

        // reset fires no callback. Because the state returns to 0, the next tap on any tab, even
        // the one just cleared, restyles it and reports the flag as true.
        currentTab = 0

    }
}
