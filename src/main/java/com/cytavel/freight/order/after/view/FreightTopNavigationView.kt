/*
 * Inflates a top navigation layout and binds a TopNavigationModel to it: the title is shown as
 * rich text or hidden when absent, and taps on the whole view or on its tvNavi image invoke the
 * given NavigationCallback.
 */
package com.cytavel.freight.order.after.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.freight.order.after.model.TopNavigationModel
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.jingyao.freight.R

class FreightTopNavigationView : LinearLayout {
    private var callback: NavigationCallback? = null

    interface NavigationCallback {
        fun clickNavi()
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.freight_top_navigation_view, this)
    }

    /**
     * Each call replaces both click listeners, so only the latest callback fires; with a null
     * callback, taps do nothing.
     */
    fun loadView(model: TopNavigationModel, callback: NavigationCallback? = null) {
        setOnClickListener {
            callback?.clickNavi()
        }
        this.callback = callback
        // A null title hides mainTitle instead of leaving earlier text visible.
        model.title?.let {
            findViewById<RichTextView>(R.id.mainTitle)?.visible()
            findViewById<RichTextView>(R.id.mainTitle)?.setRichText(it, null)
        }?: kotlin.run {
            findViewById<RichTextView>(R.id.mainTitle)?.gone()
        }

        findViewById<ImageView>(R.id.tvNavi)?.setOnClickListener {
            callback?.clickNavi()
        }
    }
}
