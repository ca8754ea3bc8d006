/*
 * Binds each freight order list card from a FreightOrderDetailState, writing its title, status,
 * time, both addresses and price into rich-text views. It shows the price and the split line only
 * when a price is present. convert casts every list item to that state type and passes it to
 * bindOrderDetail.
 */
package com.cytavel.freight.orderlist.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.freight.orderlist.ui.state.FreightOrderDetailState
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.jingyao.freight.R

class FreightOrderListAdapter(): BaseQuickAdapter<Any, BaseViewHolder>(R.layout.freight_order_list_card) {
    /**
     * A null view is skipped in both branches, so a layout without the view doesn't fail.
     */
    private fun setViewVisible(view: View?, visible: Boolean) {
        if (visible) {
            view?.show()
        } else {
            view?.hide()
        }
    }

    /**
     * 绑定数据到View
     */
    protected open fun bindOrderDetail(holder: BaseViewHolder?, state: FreightOrderDetailState?) {
        holder?.run {
            val tvOrderTitle = getView<RichTextView>(R.id.tvOrderTitle)
            val tvOrderStatus = getView<RichTextView>(R.id.tvOrderStatus)
            val tvOrderTime = getView<RichTextView>(R.id.tvOrderTime)
            val tvStartAddress = getView<RichTextView>(R.id.tvStartAddress)
            val tvEndAddress = getView<RichTextView>(R.id.tvEndAddress)
            val viewSplitLine = getView<View>(R.id.viewSplitLine)
            val tvPrice = getView<RichTextView>(R.id.tvPrice)
            // With a null state nothing is written, so recycled card views keep the text of
            // whatever order they showed last.
            state?.let {
                tvOrderTitle?.setRichText(state.title)
                tvOrderStatus?.setRichText(state.statusDescription)
                tvOrderTime?.setRichText(state.time)
                tvStartAddress?.setRichText(state.departure)
                tvEndAddress?.setRichText(state.destination)
                tvPrice?.setRichText(state.price)
                // Only null hides the price and line, so an empty but non-null price still shows
                // both.
                setViewVisible(tvPrice, state.price != null)
                setViewVisible(viewSplitLine, state.price != null)
            }
        }
    }

    override fun convert(holder: BaseViewHolder?, item: Any?) {
        // A null item passes through as null and binds nothing, while a non-null item of any other
        // type throws ClassCastException here.
        bindOrderDetail(holder, item as FreightOrderDetailState?)
    }
}
