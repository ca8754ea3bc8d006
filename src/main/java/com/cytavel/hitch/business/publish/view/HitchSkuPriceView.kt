/*
 * Shows a price row made of a price type label, a price value and a fixed unit text, with an
 * optional pool-price detail and divider in front. Each constructor sets horizontal orientation
 * and inflates the same layout into the view itself. The refresh overloads look up their child
 * views by id on every call. The overload that is called decides whether the detail and divider
 * are shown, and setPriceDetailClick controls the detail icon separately.
 */
package com.cytavel.hitch.business.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.vehicle.ui.widget.HMUIPriceTextView
import com.jingyao.freight.R

class HitchSkuPriceView : LinearLayout {
    constructor(context: Context) : super(context) {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.hitch_layout_price, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.hitch_layout_price, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.hitch_layout_price, this)
    }

    /**
     * This is the detail variant: it switches the pool-price text and divider on and fills them,
     * then fills the type, price and unit, and any child that is missing from the layout is
     * skipped by the safe calls.
     */
    fun refresh(detail: CharSequence, priceType: String, price: String) {
        findViewById<TextView>(R.id.tvPoolPrice)?.setVisible(true)
        findViewById<View>(R.id.division)?.setVisible(true)
        findViewById<TextView>(R.id.tvPoolPrice)?.text = detail
        findViewById<TextView>(R.id.tvPriceType)?.setVisible(true)
        findViewById<HMUIPriceTextView>(R.id.tvPrice)?.setVisible(true)
        findViewById<TextView>(R.id.tvPriceUnit)?.setVisible(true)
        findViewById<TextView>(R.id.tvPriceType)?.text = priceType
        findViewById<HMUIPriceTextView>(R.id.tvPrice)?.text = price
        findViewById<TextView>(R.id.tvPriceUnit)?.text = "元"
    }

    /**
     * Works like the three-argument refresh but switches the pool-price text and divider off, so a
     * view that was earlier filled by the detail variant no longer shows the old detail.
     */
    fun refresh(priceType: String, price: String) {
        findViewById<TextView>(R.id.tvPoolPrice)?.setVisible(false)
        findViewById<View>(R.id.division)?.setVisible(false)
        findViewById<TextView>(R.id.tvPriceType)?.setVisible(true)
        findViewById<HMUIPriceTextView>(R.id.tvPrice)?.setVisible(true)
        findViewById<TextView>(R.id.tvPriceUnit)?.setVisible(true)
        findViewById<TextView>(R.id.tvPriceType)?.text = priceType
        findViewById<HMUIPriceTextView>(R.id.tvPrice)?.text = price
        findViewById<TextView>(R.id.tvPriceUnit)?.text = "元"
    }

    /**
     * The icon is visible only for a non-null listener, and its click handler forwards to that
     * listener, so passing null both hides the icon and turns its clicks into no-ops.
     */
    fun setPriceDetailClick(clickListener: OnClickListener?) {
        findViewById<ImageView>(R.id.iVPriceDetail)?.setVisible(clickListener != null)
        findViewById<ImageView>(R.id.iVPriceDetail)?.let { view ->
            view.setOnClickListener { clickListener?.onClick(it) }
        }
    }
}
