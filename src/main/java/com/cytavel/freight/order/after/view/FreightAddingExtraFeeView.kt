/*
 * Inflates the extra-fee layout into itself and, on each loadView, fills its main title, subtitle
 * and button text from a model. A tapped link in the button text goes to an optional callback.
 */
package com.cytavel.freight.order.after.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.freight.order.after.model.FreightAddingExtraFeeModel
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.jingyao.freight.R

/**
 * 加收费用 View
 */
class FreightAddingExtraFeeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.freight_adding_extra_fee_view, this)
    }

    /**
     * A non-null field shows its row and sets its rich text, while a null field hides the row, so
     * reloading with a sparser model leaves no stale row visible. Safe calls skip any id the
     * layout lacks.
     */
    fun loadView(model: FreightAddingExtraFeeModel, eventCallBack: FreightAddingExtraFeeCallback?=null) {
        model.mainTitle?.let {
            findViewById<RichTextView>(R.id.mainTitle)?.visible()
            findViewById<RichTextView>(R.id.mainTitle)?.setRichText(it)
        } ?: kotlin.run {
            findViewById<RichTextView>(R.id.mainTitle)?.gone()
        }
        model.subTitle?.let {
            findViewById<RichTextView>(R.id.subTitle)?.visible()
            findViewById<RichTextView>(R.id.subTitle)?.setRichText(it)
        } ?: kotlin.run {
            findViewById<RichTextView>(R.id.subTitle)?.gone()
        }
        model.actionTitle?.let {
            findViewById<RichTextView>(R.id.btn)?.visible()
            findViewById<RichTextView>(R.id.btn)?.setRichText(it, null){ _, linkInfo ->
                linkInfo?.textLinkUrl?.let {
                    // The link URL is passed on only if it is non-null and this layout holds at
                    // least one child view.
                    if (childCount==0) null else it
                }?.let {
                    eventCallBack?.clickButton(it)
                }
            }
        } ?: kotlin.run {
            findViewById<RichTextView>(R.id.btn)?.gone()
        }
    }

    /**
     * Receives the URL of a tapped button link. Taps are ignored when loadView gets no callback.
     */
    interface FreightAddingExtraFeeCallback {
         fun clickButton(url:String)
    }


}
