/*
 * Fills an inflated layout of two rich-text lines from a FreightDriverPriceInfoModel. The price
 * text goes in mainTitle, and links in it report their URL through
 * FreightDriverPriceInfoCallback.clickPrice; the price detail text goes in subTitle. Each line is
 * hidden when its text is null.
 */
package com.cytavel.freight.order.after.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.freight.order.after.model.FreightDriverPriceInfoModel
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.jingyao.freight.R

/**
 * 物流物流小哥价格信息
 */
class FreightDriverPriceInfoView : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.freight_driver_price_info_view, this)
    }

    fun loadView(
        model: FreightDriverPriceInfoModel,
        callback: FreightDriverPriceInfoCallback? = null
    ) {
        model.priceText?.apply {
            findViewById<RichTextView>(R.id.mainTitle)?.visible()
            // On a link click the URL reaches the callback only when textLinkUrl is non-null and
            // this view has at least one child. A null callback drops the click.
            findViewById<RichTextView>(R.id.mainTitle)
                ?.setRichText(this, null) { _, link ->
                    link?.textLinkUrl?.takeIf { this@FreightDriverPriceInfoView.childCount != 0 }
                        ?.let {
                            callback?.clickPrice(it)
                        }
                }
        } ?: kotlin.run {
            findViewById<RichTextView>(R.id.mainTitle)?.gone()
        }

        model.priceDetailText?.apply {
            findViewById<RichTextView>(R.id.subTitle)?.visible()
            // The detail line gets no click handler, so links in it report nothing.
            findViewById<RichTextView>(R.id.subTitle)?.setRichText(this, null)
        } ?: kotlin.run {
            findViewById<RichTextView>(R.id.subTitle)?.gone()
        }


    }

    /**
     * Implemented by the host and passed in through FreightDriverOrderStatusView.loadView as
     * priceInfoCallback.
     */
    interface FreightDriverPriceInfoCallback {
        fun clickPrice(url: String)
    }
}
