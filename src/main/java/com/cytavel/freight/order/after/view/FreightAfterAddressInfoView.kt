/*
 * Inflates the address-info layout into itself and, on each loadView, fills up to six rich-text
 * rows from a model: reservation time, long and short start addresses, long and short end
 * addresses, and price. A row whose field is null is hidden instead of filled. Only the price text
 * reacts to taps, and its link URL goes to an optional callback whose single method receives it.
 */
package com.cytavel.freight.order.after.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.freight.order.after.model.FreightAfterAddressInfoModel
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.jingyao.freight.R

/**
 * 订单后 状态 通用子视图
 * 包含 预约时间 长地址 短地址 等 基础信息 及价格信息
 *
 */
class FreightAfterAddressInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The layout is inflated first so that later lookups by id find its child views.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.freight_after_address_info_view, this)
        initListener()
    }

    private fun initListener() {
    }

    /**
     * All six fields follow the same pattern. A non-null value makes its row visible and sets the
     * text, and null sets the row gone, so reusing the view with another model leaves no stale row
     * showing. Lookups use safe calls, so any id missing from the layout is skipped without error.
     */
    fun loadView(model: FreightAfterAddressInfoModel,eventCallBack: FreightAfterAddressInfoCallback ?=null) {
        model.reserveTime?.let {
            findViewById<RichTextView>(R.id.orderStartPlanTime)?.visible()
            findViewById<RichTextView>(R.id.orderStartPlanTime)?.setRichText(it, null)
        } ?: kotlin.run {
            findViewById<RichTextView>(R.id.orderStartPlanTime)?.gone()
        }
        model.startLongAddress?.let {
            findViewById<RichTextView>(R.id.startLongAddress)?.visible()
            findViewById<RichTextView>(R.id.startLongAddress)?.setRichText(it, null)
        } ?: kotlin.run {
            findViewById<RichTextView>(R.id.startLongAddress)?.gone()
        }
        model.startShortAddress?.let {
            findViewById<RichTextView>(R.id.startShortAddress)?.visible()
            findViewById<RichTextView>(R.id.startShortAddress)?.setRichText(it, null)
        } ?: kotlin.run {
            findViewById<RichTextView>(R.id.startShortAddress)?.gone()
        }
        model.endLongAddress?.let {
            findViewById<RichTextView>(R.id.endLongAddress)?.visible()
            findViewById<RichTextView>(R.id.endLongAddress)?.setRichText(it, null)
        } ?: kotlin.run {
            findViewById<RichTextView>(R.id.endLongAddress)?.gone()
        }
        model.endShortAddress?.let {
            findViewById<RichTextView>(R.id.endShortAddress)?.visible()
            findViewById<RichTextView>(R.id.endShortAddress)?.setRichText(it, null)
        } ?: kotlin.run {
            findViewById<RichTextView>(R.id.endShortAddress)?.gone()
        }
        model.priceText?.let {
            findViewById<RichTextView>(R.id.priceText)?.visible()
            findViewById<RichTextView>(R.id.priceText)?.setRichText(it, null){ _, linkInfo ->
                linkInfo?.textLinkUrl?.let {
                    // A tapped price link reaches clickPrice only if it carries a URL and this
                    // layout has at least one child view. A null callback drops the tap.
                    if (childCount==0) null else it
                }?.let {
                    eventCallBack?.clickPrice(it)
                }
            }
        } ?: kotlin.run {
            findViewById<RichTextView>(R.id.priceText)?.gone()
        }
    }

    interface FreightAfterAddressInfoCallback {
        fun clickPrice(url:String)
    }


}
