/*
 * Shows a pre-order's arrival time, distance, reserve time, start and end addresses and price in
 * rich-text views inflated from one layout. loadView copies each non-null model value into its
 * view and hides the views whose values are null. Taps on links in the price text are passed to an
 * optional callback.
 */
package com.cytavel.freight.order.pre.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.cytavel.ads.ext.gone
import com.cytavel.freight.order.pre.model.PreAddressInfoModel
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.jingyao.freight.R

class PreAddressInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val modelKey = "preAddressInfoModel"
    }

    init {
        // With this view as root the inflated views are attached as its children, which is what
        // lets the findViewById calls in loadView find them.
        LayoutInflater.from(context).inflate(R.layout.pre_address_info_view, this)
        initListener()
    }

    private fun initListener() {

    }

    /**
     * The elvis branch also runs when findViewById finds no view, since run then yields null. In
     * that case it looks the view up again, finds nothing and does nothing.
     */
    fun loadView(model: PreAddressInfoModel, callback: PreAddressInfoCallback? = null) {
        model.arriveTimeString?.run {
            findViewById<RichTextView>(R.id.orderArriveTime)?.setRichText(this, null)
        } ?: findViewById<RichTextView>(R.id.orderArriveTime)?.run { gone(this) }
        model.distance?.run {
            findViewById<RichTextView>(R.id.orderDistance)?.setRichText(this, null)
        } ?: findViewById<RichTextView>(R.id.orderDistance)?.run { gone(this) }
        model.reserveTime?.run {
            findViewById<RichTextView>(R.id.orderReserveTime)?.setRichText(this, null)
        } ?: findViewById<RichTextView>(R.id.orderReserveTime)?.run { gone(this) }
        model.startLongAddress?.run {
            findViewById<RichTextView>(R.id.startLongAddress)?.setRichText(this, null)
        } ?: findViewById<RichTextView>(R.id.startLongAddress)?.run { gone(this) }
        model.startShortAddress?.run {
            findViewById<RichTextView>(R.id.startShortAddress)?.setRichText(this, null)
        } ?: findViewById<RichTextView>(R.id.startShortAddress)?.run { gone(this) }
        model.endLongAddress?.run {
            findViewById<RichTextView>(R.id.endLongAddress)?.setRichText(this, null)
        } ?: findViewById<RichTextView>(R.id.endLongAddress)?.run { gone(this) }
        model.endShortAddress?.run {
            findViewById<RichTextView>(R.id.endShortAddress)?.setRichText(this, null)
        } ?: findViewById<RichTextView>(R.id.endShortAddress)?.run { gone(this) }
        model.priceText?.run {
            // The click handler gets the clicked link, which may be null. Only links with a
            // textLinkUrl reach the callback, and with no callback a tap does nothing.
            findViewById<RichTextView>(R.id.priceText)?.setRichText(this, null) { _, link ->
                link?.apply {
                    // the link is only forwarded while this view has children
                    this.textLinkUrl?.let { url ->
                        if (this@PreAddressInfoView.childCount != 0) {
                            callback?.priceClick(url)
                        }
                    }
                }
            }
        } ?: findViewById<RichTextView>(R.id.priceText)?.run { gone(this) }
    }

    /**
     * The host implements this to receive the url of a link tapped in the price text.
     */
    interface PreAddressInfoCallback{
        fun priceClick(url: String)
    }
}
