/*
 * Shows a tip text with an optional button and background. The constructor inflates the tip layout
 * once, and each setTip call sets the text and replaces the button's click listener. The button
 * label and background change only when their arguments are non-null.
 */
package com.cytavel.transitcode.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.transitcode.utils.hideView
import com.cytavel.transitcode.utils.preventDoubleClick
import com.cytavel.transitcode.utils.showView
import com.jingyao.freight.R

class TransitTipView : FrameLayout {

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defId: Int = 0) : super(
        context,
        attributeSet,
        defId
    ) {
        LayoutInflater.from(context)
            .inflate(R.layout.transit_layout_tip_view, this, false)
            .also {
                addView(it)
            }
    }

    fun setTip(
        tip: String,
        btnString: String? = null,
        res: Int? = null,
        onBtnClick: (() -> Unit)? = null
    ) {

        findViewById<TextView>(R.id.tvTip).text = tip
        // A null btnString leaves the button's text and visibility unchanged, and an empty one
        // hides it; any other value is shown as its label.
        btnString?.apply {
            if (btnString.isEmpty()) {
                findViewById<TextView>(R.id.tvChooseCard).hideView()
            } else {
                findViewById<TextView>(R.id.tvChooseCard).text = btnString
                findViewById<TextView>(R.id.tvChooseCard).showView()
            }
        }

        res?.apply {
            // res is a drawable resource id; null keeps llBg's current background.
            findViewById<LinearLayout>(R.id.llBg).background = ContextCompat.getDrawable(context, res)
        }

        // The listener is replaced on every call, so only the latest onBtnClick runs. If it is
        // null, a click only runs preventDoubleClick.
        findViewById<TextView>(R.id.tvChooseCard).setOnClickListener {
            it.preventDoubleClick()
            onBtnClick?.invoke()
        }

    }
}
