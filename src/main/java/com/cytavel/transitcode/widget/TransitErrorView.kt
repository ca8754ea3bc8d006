/*
 * Shows an error state inside a FrameLayout. The constructor inflates the error layout and wires
 * its operation button to a stored callback. setError fills or hides the image, tip and button,
 * and setOnBtnClick replaces that callback. setError and setOnBtnClick may be called in either
 * order after construction.
 */
package com.cytavel.transitcode.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.transitcode.utils.hideView
import com.cytavel.transitcode.utils.preventDoubleClick
import com.cytavel.transitcode.utils.showView
import com.jingyao.freight.R

class TransitErrorView : FrameLayout {

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, def: Int = 0) : super(
        context,
        attributeSet,
        def
    ) {
        // The layout is inflated with attachToRoot false and then added by hand, so its root
        // becomes a child of this view.
        LayoutInflater.from(context)
            .inflate(R.layout.transit_layout_error_view, this, false)
            .also { view ->
                addView(view)
                findViewById<TextView>(R.id.tvOperation).setOnClickListener {
                    // 作用于整个错误视图，而不是被点击的按钮
                    view.preventDoubleClick()
                    onBtnClick?.invoke()
                }
            }
    }

    /**
     * Read when the button is clicked, so a callback set after construction still applies. If it
     * is null, a click only runs preventDoubleClick.
     */
    private var onBtnClick: (() -> Unit)? = null

    fun setError(
        resId: Int? = null,
        tipDesc: String?,
        btnDesc: String?
    ) {
        // A null resId keeps whatever image is already shown, whereas a null tip or button text
        // hides that view. An empty string is still non-null, so it shows an empty label.
        resId?.apply {
            findViewById<ImageView>(R.id.ivErrorView).setImageResource(resId)
        }
        tipDesc?.apply {
            findViewById<TextView>(R.id.tvErrorTip).showView()
            findViewById<TextView>(R.id.tvErrorTip).text = tipDesc
        } ?: findViewById<TextView>(R.id.tvErrorTip).hideView()
        btnDesc?.apply {
            findViewById<TextView>(R.id.tvOperation).showView()
            findViewById<TextView>(R.id.tvOperation).text = btnDesc
        } ?: findViewById<TextView>(R.id.tvOperation).hideView()
    }

    /**
     * Passing null, or calling with no argument, clears the callback.
     */
    fun setOnBtnClick(onBtnClick: (() -> Unit)? = null) {
        this.onBtnClick = onBtnClick
    }
}
