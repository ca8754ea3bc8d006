/*
 * A three-option order-type selector that inflates its own layout and gives each of three radio
 * buttons a click listener. A click on an option checks it, makes it bold and shows its image, and
 * does the reverse for the other two. It then reports the option's id, label and whether the
 * choice changed through clickCallback. Only after that does it store the id in currentTab, which
 * is the only state the listeners and reset share. reset undoes the styling of whatever currentTab
 * names and returns it to -1.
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

class HitchDriverOrderTypeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Receives the tab id, the tab's label and whether the tab changed
    var clickCallback: ((Int, String, Boolean) -> Unit)? = null

    // 2 = pool, 1 = single, 0 = no limit, -1 = none selected
    var currentTab = -1

    init {
        // Inflating with this as the root adds the layout's children directly to this view, so the
        // findViewById lookups in initListener and reset find them; initListener must therefore
        // run after this line.
        LayoutInflater.from(context).inflate(R.layout.hitch_view_driver_order_type, this)
        initListener()
    }

    private fun initListener() {

        findViewById<RadioButton>(R.id.rbPool)?.setOnClickListener {
            // Restyling happens only when the option differs from the current one. A repeat click
            // still reaches the callback, with false as the third argument, e.g. currentTab 2 and
            // a pool click gives callback(2, label, false).
            if (currentTab != 2) {
                findViewById<RadioButton>(R.id.rbPool)?.isChecked = true
                findViewById<RadioButton>(R.id.rbSingle)?.isChecked = false
                findViewById<RadioButton>(R.id.rbNoLimit)?.isChecked = false

                findViewById<RadioButton>(R.id.rbPool)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                findViewById<RadioButton>(R.id.rbSingle)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                findViewById<RadioButton>(R.id.rbNoLimit)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

                findViewById<ImageView>(R.id.ivPool)?.show()
                findViewById<ImageView>(R.id.ivSingle)?.hide()
                findViewById<ImageView>(R.id.ivNoLimit)?.hide()
            }
            // The callback runs before currentTab is updated, so the changed flag compares against
            // the previous selection, and the callback itself still sees the old currentTab. A
            // button with no text yields an empty label.
            clickCallback?.invoke(2, findViewById<RadioButton>(R.id.rbPool)?.text?.toString()
                    ?: "", currentTab != 2)
            currentTab = 2
        }

        // Same steps as the pool listener, with id 1.
        findViewById<RadioButton>(R.id.rbSingle)?.setOnClickListener {
            if (currentTab != 1) {
                findViewById<RadioButton>(R.id.rbPool)?.isChecked = false
                findViewById<RadioButton>(R.id.rbSingle)?.isChecked = true
                findViewById<RadioButton>(R.id.rbNoLimit)?.isChecked = false

                findViewById<RadioButton>(R.id.rbPool)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                findViewById<RadioButton>(R.id.rbSingle)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                findViewById<RadioButton>(R.id.rbNoLimit)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

                findViewById<ImageView>(R.id.ivPool)?.hide()
                findViewById<ImageView>(R.id.ivSingle)?.show()
                findViewById<ImageView>(R.id.ivNoLimit)?.hide()
            }
            clickCallback?.invoke(1, findViewById<RadioButton>(R.id.rbSingle)?.text?.toString()
                    ?: "", currentTab != 1)
            currentTab = 1
        }

        // Same steps again, with id 0.
        findViewById<RadioButton>(R.id.rbNoLimit)?.setOnClickListener {
            if (currentTab != 0) {
                findViewById<RadioButton>(R.id.rbPool)?.isChecked = false
                findViewById<RadioButton>(R.id.rbSingle)?.isChecked = false
                findViewById<RadioButton>(R.id.rbNoLimit)?.isChecked = true

                findViewById<RadioButton>(R.id.rbPool)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                findViewById<RadioButton>(R.id.rbSingle)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                findViewById<RadioButton>(R.id.rbNoLimit)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

                findViewById<ImageView>(R.id.ivPool)?.hide()
                findViewById<ImageView>(R.id.ivSingle)?.hide()
                findViewById<ImageView>(R.id.ivNoLimit)?.show()
            }
            clickCallback?.invoke(0, findViewById<RadioButton>(R.id.rbNoLimit)?.text?.toString()
                    ?: "", currentTab != 0)
            currentTab = 0
        }
    }

    fun reset() {
        // Only the option named by currentTab is cleared, since the listeners leave at most one
        // option checked, bold and showing its image. With currentTab at -1 no view is touched,
        // and the callback is never invoked here.
        when (currentTab) {
            0 -> {
                findViewById<RadioButton>(R.id.rbNoLimit)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                findViewById<RadioButton>(R.id.rbNoLimit)?.isChecked = false
                findViewById<ImageView>(R.id.ivNoLimit)?.hide()
            }
            1 -> {
                findViewById<RadioButton>(R.id.rbSingle)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                findViewById<RadioButton>(R.id.rbSingle)?.isChecked = false
                findViewById<ImageView>(R.id.ivSingle)?.hide()
            }
            2 -> {
                findViewById<RadioButton>(R.id.rbPool)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                findViewById<RadioButton>(R.id.rbPool)?.isChecked = false
                findViewById<ImageView>(R.id.ivPool)?.hide()
            }
        }
        // After a reset, the next click on any option counts as a change. For example, clicking
        // single after it was last chosen gives callback(1, label, true).
        currentTab = -1
    }
}
