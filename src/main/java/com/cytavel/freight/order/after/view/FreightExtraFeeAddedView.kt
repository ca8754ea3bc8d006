/*
 * A LinearLayout that inflates its own layout when constructed; loadView then shows or hides a
 * rich-text title with its arrow and, when the model has a link, passes clicks on the whole view
 * to a callback.
 */
package com.cytavel.freight.order.after.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.freight.order.after.model.FreightExtraFeeAddedModel
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.jingyao.freight.R

class FreightExtraFeeAddedView  @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.freight_extra_fee_added_view, this)
    }

    fun loadView(model: FreightExtraFeeAddedModel, callback: FreightExtraFeeAddedCallback? = null) {
        // Any non-null title shows both the title and the arrow; a null title sets both to gone,
        // so they take no space.
        model.title?.let {
            findViewById<RichTextView>(R.id.mainTitle)?.visible()
            findViewById<ImageView>(R.id.arrowRight)?.visible()
            findViewById<RichTextView>(R.id.mainTitle)?.setRichText(it)
        } ?: kotlin.run {
            findViewById<ImageView>(R.id.arrowRight)?.gone()
            findViewById<RichTextView>(R.id.mainTitle)?.gone()
        }

        // The click listener covers the whole view and is only set for a non-empty link; with a
        // null callback, a click does nothing.
        if (!model.linkUrl.isNullOrEmpty()) {
            setOnClickListener { callback?.clickUrl(model.linkUrl!!) }
        }
    }

    /**
     * Receives the model's linkUrl when the view is clicked.
     */
    interface FreightExtraFeeAddedCallback {
        fun clickUrl(url: String)
    }
}
